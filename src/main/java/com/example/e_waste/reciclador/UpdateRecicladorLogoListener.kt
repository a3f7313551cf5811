/*
 * Logs the stack trace of any Picasso image load failure it is registered for.
 */
package com.example.e_waste.reciclador

import android.net.Uri

import com.squareup.picasso.Picasso

internal object UpdateRecicladorLogoListener : Picasso.Listener {
    override fun onImageLoadFailed(picasso: Picasso?, uri: Uri?, e: Exception) {
        e.printStackTrace()
    }
}
