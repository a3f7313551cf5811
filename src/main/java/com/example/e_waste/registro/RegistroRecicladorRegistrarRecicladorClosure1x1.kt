package com.example.e_waste.registro

import android.content.DialogInterface

internal class RegistroRecicladorRegistrarRecicladorClosure1x1(private val registro : RegistroReciclador) : DialogInterface.OnClickListener
{
    @Override
    override fun onClick(dialog : DialogInterface, id : Int)
    {
        registro.Reciclador().execute()
    }
}
