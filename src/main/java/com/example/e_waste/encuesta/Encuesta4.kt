/*
 * Shows four drop-down questions for one survey step, each filled from a string-array resource and
 * preset to a default answer. In onCreate, buscarComponentes must run first because the later
 * steps use the spinners and adapters it builds. Pressing continue reads each spinner's selected
 * position and adds one. It then writes the four numbers into the encuesta row with id_encuesta=1
 * through a database handle held in bd, and moves on to Encuesta5. The back button returns to
 * Encuesta3 without saving.
 */
package com.example.e_waste.encuesta

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.R
import com.example.e_waste.base_datos.BaseDatos

class Encuesta4 : AppCompatActivity() {

    // ListaDesplegable (Spinner) y ArregloAdapter

    var spItem4: Spinner? = null
    var spItem5: Spinner? = null
    var spItem6: Spinner? = null
    var spItem7a: Spinner? = null

    var arItem4: Array<out String>? = null
    var arItem5: Array<out String>? = null
    var arItem6: Array<out String>? = null
    var arItem7a: Array<out String>? = null

    var adapItem4: ArrayAdapter<String>? = null
    var adapItem5: ArrayAdapter<String>? = null
    var adapItem6: ArrayAdapter<String>? = null
    var adapItem7a: ArrayAdapter<String>? = null

    /**
     * Fields ending in "mas" hold the 1-based value that is saved, and the id_ fields hold the raw
     * 0-based position. For example, a third option at position 2 is stored as 3. saber1 is the
     * raw position and saber1mas the saved value.
     */
    var raeepmas: Int? = null
    var id_raeep: Int? = null
    var raeecomas: Int? = null
    var id_raeeco: Int? = null
    var raeetomas: Int? = null
    var id_raeeto: Int? = null
    var saber1mas: Int? = null
    var saber1: Int? = null

    var bd: SQLiteDatabase? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta4)

        buscarComponentes()
        cargarItem4()
        cargarItem5()
        cargarItem6()
        cargarItem7a()
        posicionSpinner()
        volverEncuesta3()
        insertarInformacion()
    }

    /**
     * The !! on each array only guards the compiler's nullable type, since the arrays were
     * assigned on the line just before.
     */
    private fun buscarComponentes() {
        spItem4 = findViewById(R.id.pregunta4sp)
        arItem4 = resources.getStringArray(R.array.pregunta4)
        adapItem4 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem4!!)

        spItem5 = findViewById(R.id.pregunta5sp)
        arItem5 = resources.getStringArray(R.array.pregunta5)
        adapItem5 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem5!!)

        spItem6 = findViewById(R.id.pregunta6sp)
        arItem6 = resources.getStringArray(R.array.pregunta6)
        adapItem6 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem6!!)

        spItem7a = findViewById(R.id.pregunta7asp)
        arItem7a = resources.getStringArray(R.array.pregunta7)
        adapItem7a = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem7a!!)
    }

    //Mostrar la lista de opciones de la pregunta#4 (Spinner)
    private fun cargarItem4() {
        // Only the spinner is checked for null, because buscarComponentes always builds the
        // adapter. The dropdown rows use the custom layout, while the closed spinner keeps
        // simple_spinner_item.
        if (spItem4 != null) {
            adapItem4!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem4!!.adapter = adapItem4
        }
    }

    //Mostrar la lista de opciones de la pregunta#5 (Spinner)
    private fun cargarItem5() {
        if (spItem5 != null) {
            adapItem5!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem5!!.adapter = adapItem5
        }
    }

    //Mostrar la lista de opciones de la pregunta#6 (Spinner)
    private fun cargarItem6() {
        if (spItem6 != null) {
            adapItem6!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem6!!.adapter = adapItem6
        }
    }

    //Mostrar la lista de opciones de la pregunta#7a (Spinner)
    private fun cargarItem7a() {
        if (spItem7a != null) {
            adapItem7a!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem7a!!.adapter = adapItem7a
        }
    }

    // Ubicar la posicion que aparecera por defecto en el Spinner
    private fun posicionSpinner() {
        // Each default is found by matching its visible text, so it follows the resource order. If
        // the text is missing from the array, the spinner falls back to position 0.
        if (spItem4 != null) spItem4!!.setSelection(obtenerPosicionItem2(spItem4!!, "No lo sé"))

        if (spItem5 != null) spItem5!!.setSelection(obtenerPosicionItem2(spItem5!!, "No lo sé"))

        if (spItem6 != null) spItem6!!.setSelection(obtenerPosicionItem2(spItem6!!, "Indiferente"))

        if (spItem7a != null) spItem7a!!.setSelection(obtenerPosicionItem2(spItem7a!!, "No"))
    }

    // Método para obtener la posición de la opción Spinner
    fun obtenerPosicionItem2(spinner: Spinner, valorUsuario: String): Int {
        // The loop does not stop early, so if the text appears twice the last match wins. With no
        // match, the result stays 0.
        var posicion = 0
        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString() == valorUsuario) {
                posicion = i
            }
        }
        return posicion
    }

    // Al presionar el botón de continuar
    private fun insertarInformacion() {
        val continuar = findViewById<Button>(R.id.continuar4)
        continuar.setOnClickListener {
            // The ?. calls give null when a spinner was not found. The !! on the insert call then
            // throws before anything is saved. A spinner with no selection reports -1, which is
            // stored as 0.
            id_raeep = spItem4?.selectedItemPosition
            raeepmas = id_raeep?.plus(1)
            id_raeeco = spItem5?.selectedItemPosition
            raeecomas = id_raeeco?.plus(1)
            id_raeeto = spItem6?.selectedItemPosition
            raeetomas = id_raeeto?.plus(1)
            saber1 = spItem7a?.selectedItemPosition
            saber1mas = saber1?.plus(1)

            insert(raeepmas!!,raeecomas!!,raeetomas!!,saber1mas!!)

            continuarEncuesta5()
        }
    }

    // Metodo para insertar datos del usuario
    fun insert(idpe: Int, idco: Int, idto: Int, sa1: Int) {
        try {
            // The update runs only when construirBase opened a database. It changes only the row
            // id_encuesta=1, and if that row is absent, nothing changes. Each value is written
            // inside quotes.
            if (construirBase()) bd?.execSQL("UPDATE encuesta SET id_raeep='$idpe',id_raeeco='$idco',id_raeeto='$idto',saber1='$sa1' WHERE id_encuesta=1")
        } catch (e: Exception) {
            // Errors are only logged, so the continue handler still goes on to Encuesta5 after a
            // failed save.
            Log.d("Error al guardar", e.toString())
        } finally {
            // The handle opened for this call is closed on every path, so each press opens a fresh
            // one.
            bd?.close()
        }
    }

    private fun construirBase(): Boolean {
        // The writable handle goes into the shared bd field, which insert uses and then closes.
        val abrirbd = BaseDatos(this)
        bd = abrirbd.writableDatabase
        return bd != null
    }


    // Si se desea continuar con las otras preguntas:
    private fun continuarEncuesta5() {
        val encuesta5Intent = Intent(this, Encuesta5::class.java)
        startActivity(encuesta5Intent)
        // finish removes this screen, so the system back button will not return to it.
        finish()
    }

    // Cuando se quiere volver a las preguntas anteriores
    private fun volverEncuesta3() {
        val encuesta3Intent = Intent(this, Encuesta3::class.java)
        val retroceder = findViewById<Button>(R.id.retroceder3)
        retroceder.setOnClickListener {
            // This screen closes without saving its current selections.
            startActivity(encuesta3Intent)
            finish()
        }
    }
}
