/*
 * Dialog button handler that starts the registration's Reciclador task, ignoring which dialog or
 * button fired it.
 */
package com.example.e_waste.registro

import android.content.DialogInterface

internal class RegistroRecicladorEnviarClickListener(private val registro : RegistroReciclador) : DialogInterface.OnClickListener
{
    override fun onClick(dialog : DialogInterface, id : Int)
    {
        registro.Reciclador().execute()
    }
}
