/*
 * Runs on confirmation. It reads the values UpdateGeneradorClickListener stored on the activity,
 * adds the activity's clv_entidad, clv_municipio and clv_localidad, and passes all of them to a
 * new Generador task, which it then executes.
 */
package com.example.e_waste.generador

import android.content.DialogInterface

class UpdateGeneradorPositiveClickListener(val listener: UpdateGeneradorClickListener) :DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, id: Int) {
        val email_gen = listener.updateGenerador.email_gen
        val nombre_gen = listener.updateGenerador.nombre_gen
        val cp_gen = listener.updateGenerador.cp_gen
        val clv_entidad = listener.updateGenerador.clv_entidad
        val clv_municipio = listener.updateGenerador.clv_municipio
        val clv_localidad = listener.updateGenerador.clv_localidad
        val lat = listener.updateGenerador.lat_gen.toDouble()
        val lng = listener.updateGenerador.long_gen.toDouble()
        val tel_gen = listener.updateGenerador.tel_gen
        val usuario_gen = listener.updateGenerador.usuario_gen
        // pass_rep_gen is not forwarded, because it only served the equality check before the
        // dialog.
        val pass_gen = listener.updateGenerador.pass_gen

        listener.updateGenerador.Generador(
            email_gen,
            nombre_gen,
            cp_gen,
            clv_entidad,
            clv_municipio,
            clv_localidad,
            lat,
            lng,
            tel_gen,
            usuario_gen,
            pass_gen
        ).execute()
    }

}
