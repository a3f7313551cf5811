package com.example.e_waste.reciclador

import android.content.DialogInterface

internal object UpdateRecicladorActualizarRecicladorClosure1x2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
    }

}
