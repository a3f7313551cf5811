/*
 * Adds a hidden, indeterminate spinner over the whole window of the activity it is built with.
 * showProgressBar and hideProgressBar only switch the spinner's visibility; the overlay stays
 * attached.
 */
package com.example.e_waste

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

class ProgressBarHandler(context: Context) {
    private val mContext: Context = context
    var progressBar: ProgressBar? = null

    init {
        // The Context must be an Activity; any other Context throws ClassCastException here.
        val activity: Activity = context as Activity
        val view: View = activity.findViewById(android.R.id.content)
        // rootView is the top of the window's view hierarchy, so the overlay sits above the
        // activity's own content.
        val rootView = view.rootView
        val layout = rootView as ViewGroup
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyle)

        progressBar?.isIndeterminate = true

        // The full-size RelativeLayout with center gravity keeps the spinner centred on screen.
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        val rl = RelativeLayout(context)
        rl.gravity = Gravity.CENTER
        rl.addView(progressBar)
        layout.addView(rl, params)
        hideProgressBar()
    }
    fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }
    fun hideProgressBar() {
        progressBar?.visibility = View.INVISIBLE
    }
}
