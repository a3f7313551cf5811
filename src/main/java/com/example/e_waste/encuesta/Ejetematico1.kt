package com.example.e_waste.encuesta

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.R

// Esta clase muestra la pantalla intermedia que lleva a la encuesta 3.
class Ejetematico1 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ejetematico1)
        // Must follow setContentView, since findViewById returns null before the layout is set and
        // wiring the click would then crash.
        continuarEncuesta3() // Llamada al método de continuación con la siguiente parte de la encuesta
    }

    // Método para iniciar la siguiente actividad
    private fun continuarEncuesta3() {
        // Declaración y creación de la variable "intent" de tipo Intent. Como el intent va de esta clase a la siguiente, este va a buscar la clase encuesta3 la cual será la siguiente actividad.
        val encuesta3Intent = Intent (this, Encuesta3::class.java)

        // Asignación del objeto button de esta clase a una variable
        val btncont = findViewById<Button>(R.id.continuarEnc)

        // Manejo del evento al hacer clic en el botón
        btncont.setOnClickListener {
            startActivity(encuesta3Intent) // Inicio de la actividad
            // finish() drops this screen from the back stack, so Back from Encuesta3 does not
            // return here.
            finish() // Finalización de la actividad actual
        }
    }
}
