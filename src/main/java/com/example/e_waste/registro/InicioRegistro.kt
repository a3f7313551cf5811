/*
 * Start screen for registration. On creation it may show a privacy notice, then waits for one of
 * two image buttons, which route the user to RegistroReciclador or RegistroGenerador. The choice
 * is stored in registro and passed to registroUsuario. That method starts the chosen activity and
 * finishes this one, so Back does not return here. The notice's acceptance flag lives in
 * ApplicationPrefs: it is read on create and written only by the dialog's button.
 */
package com.example.e_waste.registro

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.R

class InicioRegistro : AppCompatActivity() {
    private lateinit var prefManager : ApplicationPrefs
    var registro: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inicio_registro)

        prefManager = ApplicationPrefs()

        // The notice reappears on every launch until accepted, since only accepting stores the
        // flag.
        if (prefManager.firstViewDisclaymer() == false){ validarDisclaymer() }

        findViewById<ImageButton>(R.id.recicladorRe).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    registro = 1 //1:Reciclador
                    registroUsuario(registro!!)
                }
            })

        findViewById<ImageButton>(R.id.generadorRe).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    registro = 2 //2:Generador
                    registroUsuario(registro!!)
                }
            })
    }

    /**
     * Any value other than 1 falls through to RegistroGenerador.
     */
    private fun registroUsuario(registro: Int): Unit {
        if (registro == 1) {
            startActivity(Intent(this, RegistroReciclador::class.java))
            finish()
        }  else {
            startActivity(Intent(this, RegistroGenerador::class.java))
            finish()
        }
    }

    private fun validarDisclaymer() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle("AVISO DE PRIVACIDAD")
        builder.setMessage(R.string.disclaymer)
        // The dialog cannot be cancelled and has a single button, so the only way to close it is
        // to accept.
        builder.setCancelable(false)

        builder.setPositiveButton(R.string.textButtonYes_dialog, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, id: Int) {
                prefManager.setFirstViewDisclaymer(true)
            }
        })

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
}
