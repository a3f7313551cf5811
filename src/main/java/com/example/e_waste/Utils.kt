/*
 * Two extension helpers: one shows a dismissable Snackbar, the other reads a content Uri's display
 * name.
 */
package com.example.e_waste

import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import com.google.android.material.snackbar.Snackbar

fun View.snackbar(message: String){
    // The message becomes the action label rather than the body text, which stays empty. Tapping
    // the label dismisses the bar.
    Snackbar.make(this, "", Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).also { snackbar ->
        snackbar.setAction(message){
            snackbar.dismiss()
        }
    }.show()
}

fun ContentResolver.getFileName(fileUri: Uri): String {
    var name = ""
    val returnCursor: Cursor? = this.query(fileUri, null, null, null, null)
    if (returnCursor != null) {
        val nameIndex: Int = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // Returns "" when the query gives no cursor, the DISPLAY_NAME column is missing, or there
        // are no rows.
        if (nameIndex >= 0 && returnCursor.moveToFirst()) name = returnCursor.getString(nameIndex)
        returnCursor.close()
    }
    return name
}
