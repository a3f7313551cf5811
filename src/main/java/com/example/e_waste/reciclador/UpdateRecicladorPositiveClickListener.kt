/*
 * Handles the confirming button of a dialog by starting the recycler profile update and, when a
 * new logo was picked, its upload. It reads every value from the UpdateReciclador that the wrapped
 * UpdateRecicladorClickListener exposes as reciclador.
 */
package com.example.e_waste.reciclador

import android.content.DialogInterface

internal class UpdateRecicladorPositiveClickListener(private val listener: UpdateRecicladorClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        listener.reciclador.Reciclador(
            listener.reciclador.email_reci,
            listener.reciclador.nombre_reci,
            listener.reciclador.calle_reci,
            listener.reciclador.numext_reci,
            listener.reciclador.numint_reci,
            listener.reciclador.colonia_reci,
            listener.reciclador.cp_reci,
            listener.reciclador.clv_entidad,
            listener.reciclador.clv_municipio,
            listener.reciclador.clv_localidad,
            listener.reciclador.lat_reci.toDouble(),
            listener.reciclador.long_reci.toDouble(),
            listener.reciclador.cel_reci,
            listener.reciclador.tel_reci,
            listener.reciclador.emailpub_reci,
            listener.reciclador.urlweb_reci,
            listener.reciclador.urlface_reci,
            listener.reciclador.usuario_reci,
            listener.reciclador.pass_reci
        ).execute()

        // With AsyncTask's default serial executor, the upload waits until the update task
        // finishes. The id comes from the stored login.
        if (listener.reciclador.selectedImageUri != null) {
            listener.reciclador.uploadImage(listener.reciclador.prefManager.userIsLogin().toString())
        }
    }

}
