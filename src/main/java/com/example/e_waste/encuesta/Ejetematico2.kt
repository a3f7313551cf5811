package com.example.e_waste.encuesta

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.R

// Esta clase muestra la pantalla intermedia que lleva a la encuesta 6.
class Ejetematico2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ejetematico2)
        // Runs after setContentView so that R.id.continuarEnc2 already exists when it is looked
        // up.
        continuarEncuesta6() // Llamada al método de continuación con la siguiente parte de la encuesta
    }
    private fun continuarEncuesta6() {
        // Declaración y creación de la variable "intent" de tipo Intent. Como el intent va de esta clase a la siguiente, este va a buscar la clase encuesta6 la cual será la siguiente actividad.
        val encuesta6Intent = Intent (this, Encuesta6::class.java)

        // Asignación del objeto button de esta clase a una variable
        val btncont2 = findViewById<Button>(R.id.continuarEnc2)

        // Manejo del evento al hacer clic en el botón
        btncont2.setOnClickListener {
            startActivity(encuesta6Intent) // Inicio de la actividad
            // Finishing here means Back from Encuesta6 skips this screen.
            finish() // Finalización de la actividad actual
        }
    }
}
