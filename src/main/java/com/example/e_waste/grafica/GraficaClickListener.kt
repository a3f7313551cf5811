/*
 * Fills the shared builder according to prefManager's connectivity check, then shows the dialog.
 * Online, the positive button turns survey sending on and starts the request. Offline, it turns
 * sending off.
 */
package com.example.e_waste.grafica

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.example.e_waste.R

class GraficaClickListener(val grafica: Grafica, private val builder: AlertDialog.Builder):View.OnClickListener{
    override fun onClick(p0: View?) {

        // Each click overwrites the title, message and positive button of the reused builder
        // before create is called.
        with(builder) {

            if (grafica.prefManager.conexionInternet(grafica)) {
                setTitle(R.string.titulo_dialog2)
                setMessage(R.string.mensaje_dialog2)

                setPositiveButton(R.string.textButtonYes_dialog2, GraficaPositiveClickListener(this@GraficaClickListener))
            } else {
                setTitle(R.string.titulo_dialog)
                setMessage(R.string.mensaje_dialog)

                setPositiveButton(R.string.textButtonYes_dialog,
                    GraficaNegativeClickListener(this@GraficaClickListener)
                )
            }
        }
        val dialog = builder.create()
        dialog.show()
    }
}
