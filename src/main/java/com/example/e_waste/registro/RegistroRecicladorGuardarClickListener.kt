/*
 * Dialog button handler that marks the registration as completed but not sent, stores the
 * recycler's entered data through guardarReciclador, and then confirms with a short toast.
 */
package com.example.e_waste.registro

import android.content.DialogInterface
import android.widget.Toast

import com.example.e_waste.R

internal class RegistroRecicladorGuardarClickListener(private val registro : RegistroReciclador) : DialogInterface.OnClickListener
{
    override fun onClick(dialog : DialogInterface, id : Int)
    {
        // The flags are set before saving, so they are already changed if guardarReciclador
        // throws.
        registro.prefManager.setRegistryCompleted(true)
        registro.prefManager.setRegistrySent(false)
        registro.guardarReciclador(
            registro.email_reci,
            registro.nombre_reci,
            registro.calle_reci, registro.numext_reci, registro.numint_reci,
            registro.colonia_reci, registro.cp_reci,
            registro.clv_entidad, registro.clv_municipio,
            registro.clv_localidad,
            registro.lat_reci.toDouble(), registro.long_reci.toDouble(),
            registro.cel_reci, registro.tel_reci,
            registro.emailpub_reci,
            registro.urlweb_reci, registro.urlface_reci, true,
            registro.usuario_reci, registro.pass_reci
        )
        // The registration activity itself serves as the Context for the toast.
        Toast.makeText(
            registro, R.string.registro_almacenado,
            Toast.LENGTH_SHORT
        ).show()
    }
}
