package com.example.e_waste.reciclador

import android.content.DialogInterface

internal class UpdateRecicladorActualizarRecicladorClosure1x1(private val action: UpdateRecicladorActualizarRecicladorClosure) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        action.reciclador.Reciclador(
            action.reciclador.email_reci,
            action.reciclador.nombre_reci,
            action.reciclador.calle_reci,
            action.reciclador.numext_reci,
            action.reciclador.numint_reci,
            action.reciclador.colonia_reci,
            action.reciclador.cp_reci,
            action.reciclador.clv_entidad,
            action.reciclador.clv_municipio,
            action.reciclador.clv_localidad,
            action.reciclador.lat_reci.toDouble(),
            action.reciclador.long_reci.toDouble(),
            action.reciclador.cel_reci,
            action.reciclador.tel_reci,
            action.reciclador.emailpub_reci,
            action.reciclador.urlweb_reci,
            action.reciclador.urlface_reci,
            action.reciclador.usuario_reci,
            action.reciclador.pass_reci
        ).execute()

        if (action.reciclador.selectedImageUri != null) {
            action.reciclador.uploadImage(action.reciclador.prefManager.userIsLogin().toString())
        }
    }

}
