/*
 * Dialog button handler for declining to save: it marks the registration as neither completed nor
 * sent and shows a long toast, without calling guardarReciclador.
 */
package com.example.e_waste.registro

import android.content.DialogInterface
import android.widget.Toast

import com.example.e_waste.R

internal class RegistroRecicladorNoGuardarClickListener(private val registro : RegistroReciclador) : DialogInterface.OnClickListener
{
    override fun onClick(dialog : DialogInterface, id : Int)
    {
        registro.prefManager.setRegistryCompleted(false)
        registro.prefManager.setRegistrySent(false)
        Toast.makeText(registro, R.string.registroNo_almacenado, Toast.LENGTH_LONG).show()
    }
}
