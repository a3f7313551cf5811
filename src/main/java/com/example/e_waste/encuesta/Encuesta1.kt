package com.example.e_waste.encuesta

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.R
import com.example.e_waste.login.Login

// Esta clase contiene una breve introducción a la encuesta
class Encuesta1 : AppCompatActivity() {
    /**
     * Assigned in validarHacerEncuesta, which onCreate calls first; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefManager: ApplicationPrefs
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta1)
        // The dialog does not block, so the continue button below is wired while the question is
        // still open.
        validarHacerEncuesta() // Llamada a la validación de realizar encuesta o no.
        continuarEncuestaEje() // Llamada al método para continuar a la siguiente parte de la encuesta
    }

    // Esta función pregunta al usuario y coloca algunas SP en true o en false según la respuesta.
    private fun validarHacerEncuesta(){
        prefManager = ApplicationPrefs()

        var builder = AlertDialog.Builder(this)

        // Back and outside touches cannot dismiss it, so one of the two buttons always writes the
        // flags.
        builder.setCancelable(false)
        builder.setTitle(R.string.titulo_dialog_intro)

        builder.setMessage(R.string.msj_dialog_intro)

        // The positive button shows R.string.no; it sets every flag to false and keeps the user on
        // this screen.
        builder.setPositiveButton(R.string.no){  dialogInterface: DialogInterface, i: Int ->
            prefManager.setRegisteredUser(false)
            prefManager.setFirstTimeSurvey(false)
            prefManager.setSurveySending(false)
            prefManager.setVideoWatched(false)
            prefManager.setRegistryCompleted(false)
            prefManager.setRegistrySent(false)
            prefManager.setFirstViewDisclaymer(false)
        }

        // The negative button shows R.string.si; it sets every flag to true and leaves for Login.
        builder.setNegativeButton(R.string.si){  dialogInterface: DialogInterface, i: Int ->
            prefManager.setRegisteredUser(true)
            prefManager.setFirstTimeSurvey(true)
            prefManager.setSurveySending(true)
            prefManager.setVideoWatched(true)
            prefManager.setRegistryCompleted(true)
            prefManager.setRegistrySent(true)
            prefManager.setFirstViewDisclaymer(true)
            continuarLogin()
        }

        var dialog = builder.create()
        dialog.show()
    }

    // Método para iniciar la siguiente actividad
    private fun continuarLogin() {
        // Declaración y creación de la variable "intent" de tipo Intent. Como el intent va de esta clase a la siguiente, este va a buscar la clase LOGIN la cual será la siguiente actividad.
        val nextIntentLogin = Intent (this, Login::class.java)
        startActivity(nextIntentLogin) // Inicio de la actividad
        // Back from Login will not return to this intro.
        finish() // Finalización de la actividad actual
    }

    private fun continuarEncuestaEje(){
        // Declaración y creación de la variable "intent" de tipo Intent. Como el intent va de esta clase a la siguiente, este va a buscar la clase ejetematico la cual será la siguiente actividad.
        val encuestaEjeIntent = Intent (this, Ejetematico1::class.java)

        // Asignación del objeto button de la clase encuesta1 a una variable
        val btncont = findViewById<Button>(R.id.continuar1)

        // Manejo del evento al hacer clic en el botón
        btncont.setOnClickListener {
            startActivity(encuestaEjeIntent) // Inicio de la actividad
            finish() // Finalización de la actividad actual
        }
    }
}
