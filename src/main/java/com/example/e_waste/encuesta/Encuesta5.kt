/*
 * Shows a survey screen with five dropdowns and saves the chosen answers. Four dropdowns share the
 * options from one string array and the last uses another; each starts on a default answer.
 * Pressing continue turns each selected position into a 1-based value, writes the five values into
 * row id_encuesta=1 of the encuesta table, then opens Ejetematico2 and closes this screen. The
 * back button reopens Encuesta4 instead. The spinners and adapters are shared fields, so the setup
 * calls in onCreate depend on their order.
 */
package com.example.e_waste.encuesta

import android.content.Context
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

class Encuesta5 : AppCompatActivity() {

    var spItem7b: Spinner? = null
    var adapItem7b: ArrayAdapter<String>? = null
    var arItem7b: Array<String>? = null

    var spItem7c: Spinner? = null
    var adapItem7c: ArrayAdapter<String>? = null
    var arItem7c: Array<String>? = null

    var spItem7d: Spinner? = null
    var adapItem7d: ArrayAdapter<String>? = null
    var arItem7d: Array<String>? = null

    var spItem7e: Spinner? = null
    var adapItem7e: ArrayAdapter<String>? = null
    var arItem7e: Array<String>? = null

    var spItem8: Spinner? = null
    var adapItem8: ArrayAdapter<String>? = null
    var arItem8: Array<String>? = null

    /**
     * Each saberN holds a zero-based spinner position and saberNmas holds that position plus one,
     * which is the value stored; position 0 is saved as 1.
     */
    var saber2:Int?=null
    var saber2mas:Int?=null

    var saber3:Int?=null
    var saber3mas:Int?=null

    var saber4:Int?=null
    var saber4mas:Int?=null

    var saber5:Int?=null
    var saber5mas:Int?=null

    var id_raeer:Int?=null
    var raeermas:Int?=null

    /**
     * Opened by construirBase for each save and closed in insert's finally block.
     */
    var bd: SQLiteDatabase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta5)

        // buscarComponentes must run first, because the cargar methods and posicionSpinner
        // dereference the adapters and spinners with !! and would throw on null.
        buscarComponentes()
        cargarItem7b()
        cargarItem7c()
        cargarItem7d()
        cargarItem7e()
        cargarItem8()
        // Runs after the adapters are attached; before that spinner.count is 0 and every default
        // would fall back to position 0.
        posicionSpinner()
        volverEncuesta4()
        insertarInformacion()
    }

    /**
     * The four question-7 spinners get separate adapters over the same pregunta7 options, while
     * question 8 uses pregunta8.
     */
    private fun buscarComponentes()
    {
        spItem7b = findViewById(R.id.pregunta7bsp)
        arItem7b = resources.getStringArray(R.array.pregunta7)
        adapItem7b = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem7b!!)

        spItem7c = findViewById(R.id.pregunta7csp)
        arItem7c = resources.getStringArray(R.array.pregunta7)
        adapItem7c = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem7c!!)

        spItem7d = findViewById(R.id.pregunta7dsp)
        arItem7d = resources.getStringArray(R.array.pregunta7)
        adapItem7d = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem7d!!)

        spItem7e = findViewById(R.id.pregunta7esp)
        arItem7e = resources.getStringArray(R.array.pregunta7)
        adapItem7e = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem7e!!)

        spItem8 = findViewById(R.id.pregunta8sp)
        arItem8 = resources.getStringArray(R.array.pregunta8)
        adapItem8 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem8!!)
    }

    private fun cargarItem7b() {
        // Skips setup if the view is missing from the layout; the adapter itself is non-null once
        // buscarComponentes has run.
        if(spItem7b != null){
            adapItem7b!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem7b!!.adapter = adapItem7b

        }
    }

    private fun cargarItem7c() {
        if(spItem7c != null){
            adapItem7c!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem7c!!.adapter = adapItem7c

        }
    }

    private fun cargarItem7d() {
        if(spItem7d != null){
            adapItem7d!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem7d!!.adapter = adapItem7d

        }
    }

    private fun cargarItem7e() {
        if(spItem7e != null){
            adapItem7e!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem7e!!.adapter = adapItem7e

        }
    }

    private fun cargarItem8() {
        if(spItem8!=null){
            adapItem8!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem8!!.adapter=adapItem8
        }
    }

    private fun insertarInformacion()
    {
        val continuar: Button = findViewById(R.id.continuar5)
        continuar.setOnClickListener{
            saber2 = spItem7b?.selectedItemPosition
            saber2mas=saber2?.plus(1)
            saber3 = spItem7c?.selectedItemPosition
            saber3mas=saber3?.plus(1)
            saber4 = spItem7d?.selectedItemPosition
            saber4mas=saber4?.plus(1)
            saber5 = spItem7e?.selectedItemPosition
            saber5mas=saber5?.plus(1)

            id_raeer = spItem8?.selectedItemPosition
            raeermas = id_raeer?.plus(1)
            // The !! checks throw if any spinner is null. The save runs before navigation, and
            // because insert catches its own errors, the user moves on even when the write fails.
            insert(saber2mas!!,saber3mas!!,saber4mas!!,saber5mas!!, raeermas!!)
            continuarEncuesta6()
        }
    }

    /**
     * Updates only row 1, so nothing is written if that row does not exist. Each integer is
     * concatenated as a quoted string. For example, positions 0,1,0,2,1 become saber2='1',
     * saber3='2', saber4='1', saber5='3', id_raeer='2'.
     */
    fun insert(sa2:Int,sa3:Int,sa4:Int,sa5:Int,ider:Int) {
        try {
            if (construirBase(this)) {
                bd?.execSQL("UPDATE encuesta SET saber2='"+sa2+
                        "',saber3='"+sa3+
                        "',saber4='"+sa4+
                        "',saber5='"+sa5+
                        "',id_raeer='"+ider+
                        "' WHERE id_encuesta=1")
            }
        }catch (e: java.lang.Exception){
            // Failures are only logged and are not shown to the user.
            Log.d("Error al guardar", e.toString())
        } finally {
            // Closes the connection even after a failure, so every call to insert opens a new one.
            bd?.close()
        }
    }

    /**
     * Stores the writable database in the shared bd field and reports whether it was obtained.
     */
    fun construirBase(context: Context): Boolean {
        val abrirBD = BaseDatos(context)
        bd = abrirBD.getWritableDatabase()
        return bd != null
    }

    private fun continuarEncuesta6() {
            val eje2Intent = Intent(this, Ejetematico2::class.java)
            startActivity(eje2Intent)
            finish()
    }

    private fun volverEncuesta4() {
        val volver: Button = findViewById(R.id.retroceder4)
        // The intent is built once during setup and reused on every click.
        val encuesta4Intent = Intent(this, Encuesta4::class.java)
        volver.setOnClickListener {
            startActivity(encuesta4Intent)
            finish()
        }
    }

    /**
     * Preselects "No" for the question-7 spinners and "No lo sé" for question 8. If a label is
     * missing, that spinner stays at position 0.
     */
    private fun posicionSpinner() {
        spItem7b?.setSelection(obtenerPosicionItem2(spItem7b!!, "No"))
        spItem7c?.setSelection(obtenerPosicionItem2(spItem7c!!, "No"))
        spItem7d?.setSelection(obtenerPosicionItem2(spItem7d!!, "No"))
        spItem7e?.setSelection(obtenerPosicionItem2(spItem7e!!, "No"))
        spItem8?.setSelection(obtenerPosicionItem2(spItem8!!, "No lo sé"))
    }

    /**
     * Scans every item and returns the index of the last exact text match. It returns 0 when there
     * is no match or the spinner is empty. For example, the items ["Sí","No"] with "No" give 1.
     */
    fun obtenerPosicionItem2(spinner: Spinner, valorUsuario: String): Int {
        var posicion = 0
        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString() == valorUsuario) {
                posicion = i
            }
        }
        return posicion
    }
}
