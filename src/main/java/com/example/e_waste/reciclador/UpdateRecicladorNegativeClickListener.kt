/*
 * Shared stateless dialog click listener whose onClick ignores both the dialog and the clicked id.
 */
package com.example.e_waste.reciclador

import android.content.DialogInterface

internal object UpdateRecicladorNegativeClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
    }

}
