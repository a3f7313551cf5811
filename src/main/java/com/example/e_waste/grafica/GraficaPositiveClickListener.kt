/*
 * Sets survey sending to true before RequestAsync is executed, so the flag is already set when the
 * task starts.
 */
package com.example.e_waste.grafica

import android.content.DialogInterface

class GraficaPositiveClickListener(private val listener: GraficaClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, id: Int) {
        listener.grafica.prefManager.setSurveySending(true)
        listener.grafica.RequestAsync().execute()
    }

}
