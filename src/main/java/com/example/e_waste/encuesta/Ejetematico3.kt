package com.example.e_waste.encuesta

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.R

/**
 * Intermediate screen whose only action is a button that opens Encuesta7.
 */
class Ejetematico3 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ejetematico3)
        // The layout must be set first, or the button lookup returns null.
        continuarEncuesta7() // Llamada al método de continuación con la siguiente parte de la encuesta
    }

    private fun continuarEncuesta7() {
        // Declaración y creación de la variable "intent" de tipo Intent. Como el intent va de esta clase a la siguiente, este va a buscar la clase encuesta7 la cual será la siguiente actividad.
        val encuesta7Intent = Intent (this, Encuesta7::class.java)

        // Asignación del objeto button de esta clase a una variable
        val btncont3 = findViewById<Button>(R.id.continuarEnc3)

        // Manejo del evento al hacer clic en el botón
        btncont3.setOnClickListener {
            startActivity(encuesta7Intent) // Inicio de la actividad
            // Removes this screen so Back from Encuesta7 does not show it again.
            finish() // Finalización de la actividad actual
        }
    }
}
