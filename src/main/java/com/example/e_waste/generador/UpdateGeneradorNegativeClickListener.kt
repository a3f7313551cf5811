/*
 * Cancel action that does nothing; the dialog closes itself when the button is pressed.
 */
package com.example.e_waste.generador

import android.content.DialogInterface

object UpdateGeneradorNegativeClickListener:DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, id: Int) {
    }
}
