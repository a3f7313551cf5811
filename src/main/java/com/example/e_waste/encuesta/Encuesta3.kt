/*
 * Collects the third survey screen's answers and saves them as a single row of the encuesta table
 * before opening Encuesta4. onCreate first looks up the views, then gives each of the four
 * spinners its adapter and registers the occupation listener. When the continue button is clicked,
 * the current spinner positions and text are read into fields, the email and free-text occupation
 * are checked, and only valid input reaches insert. insert opens the database, writes row 1 and
 * closes it, and the screen then finishes.
 */
package com.example.e_waste.encuesta

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.R
import com.example.e_waste.base_datos.BaseDatos

class Encuesta3 : AppCompatActivity() {

    /**
     * Each numbered group links a string-array resource to its adapter and spinner;
     * buscarComponentes fills all four groups and the cargarItem methods attach the adapters.
     */
    var arItem0: Array<out String>? = null
    var adapItem0: ArrayAdapter<String>? = null
    var spItem0: Spinner? = null

    var arItem1: Array<String>? = null
    var adapItem1: ArrayAdapter<String>? = null
    var spItem1: Spinner? = null

    var arItem2: Array<String>? = null
    var adapItem2: ArrayAdapter<String>? = null
    var spItem2: Spinner? = null

    var arItem3: Array<String>? = null
    var adapItem3: ArrayAdapter<String>? = null
    var spItem3: Spinner? = null

    var txtEmail: EditText? = null
    var txtOcupacion: EditText? = null
    var email:String = ""
    var OtraOcupacion:String = ""
    /**
     * The id_ fields hold zero-based spinner positions read at click time, and the fields ending
     * in mas hold the same value plus one, which is what gets stored; selecting position 2 gives 2
     * and 3.
     */
    var id_ocupacion: Int? = null
    var id_edad: Int? = null
    var id_cantapa: Int? = null
    var id_cantdej: Int? = null
    var ocupacionmas: Int? = null
    var edadmas: Int? = null
    var cantapamas: Int? = null
    var cantdejamas: Int? = null
    /**
     * Opened by construirBase on each insert and closed in insert's finally block.
     */
    var bd: SQLiteDatabase? = null
    var msjEdText = "Por favor, llene el campo"
    var msjEmail = "Formato para email no válido"


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta3)
        
        // Must run first, because the cargarItem methods and validarItem0 use the spinners,
        // adapters and text field it looks up.
        buscarComponentes()
        cargarItem0()
        cargarItem1()
        cargarItem2()
        cargarItem3()
        validarInformacion()

    }

    private fun buscarComponentes() {
        txtEmail=findViewById(R.id.email)
        spItem0=findViewById(R.id.pregunta0sp)
        arItem0=resources.getStringArray(R.array.pregunta0)
        adapItem0 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem0!!)

        txtOcupacion=findViewById(R.id.otraocupacion)

        spItem1=findViewById(R.id.pregunta1sp)
        arItem1=resources.getStringArray(R.array.pregunta1)
        adapItem1 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem1!!)

        spItem2=findViewById(R.id.pregunta2sp)
        arItem2=resources.getStringArray(R.array.pregunta2)
        adapItem2 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem2!!)

        spItem3=findViewById(R.id.pregunta3sp)
        arItem3=resources.getStringArray(R.array.pregunta3)
        adapItem3 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem3!!)
    }

    private fun cargarItem0() {
        if (spItem0 != null) {
            // Only the open dropdown rows use the custom layout; the closed spinner keeps
            // simple_spinner_item.
            adapItem0?.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem0?.adapter = adapItem0
        }
        validarItem0()
    }

    private fun cargarItem1() {
        if (spItem1 != null) {
            adapItem1?.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem1?.adapter = adapItem1
        }
    }

    private fun cargarItem2() {
        if (spItem2 != null) {
            adapItem2?.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem2?.adapter = adapItem2
        }
    }

    private fun cargarItem3() {
        if (spItem3 != null) {
            adapItem3?.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem3?.adapter = adapItem3
        }
    }

    private fun validarItem0() {
        // Keeps the free-text occupation field in step with the spinner: only position 5 enables
        // it, focuses it and shows the keyboard, while any other position empties it, disables it
        // and clears a pending error.
        spItem0!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (spItem0?.selectedItemPosition == 5) {
                    Toast.makeText(this@Encuesta3, getString(R.string.mensaje1), Toast.LENGTH_SHORT).show()
                    txtOcupacion?.isEnabled=true
                    txtOcupacion?.requestFocus()
                    abrirTeclado(txtOcupacion!!)
                } else {
                    txtOcupacion?.setText("")
                    txtOcupacion?.isEnabled=false
                    txtOcupacion?.let { clearError(it) }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    private fun validarInformacion() {
        val continuarEncuesta4 = findViewById<Button>(R.id.continuar3)
        continuarEncuesta4.setOnClickListener {

            // Every value is read again from the views on each click, so insert always gets the
            // latest selection.
            email=txtEmail?.text.toString()
            OtraOcupacion=txtOcupacion?.text.toString()
            id_ocupacion=spItem0?.selectedItemPosition
            ocupacionmas= id_ocupacion?.plus(1)

            id_edad=spItem1?.selectedItemPosition
            edadmas=id_edad?.plus(1)

            id_cantapa=spItem2?.selectedItemPosition
            cantapamas=id_cantapa?.plus(1)

            id_cantdej=spItem3?.selectedItemPosition
            cantdejamas=id_cantdej?.plus(1)

            if(!(validarEmail(email) || (email.length <= 0)))
            {
                txtEmail?.let { putError(it, msjEmail) }
                abrirTeclado(txtEmail!!)
            }
            else{
                // Only position 5 needs the extra text; for other positions the listener has
                // already emptied the field.
                if(id_ocupacion == 5 && OtraOcupacion.isEmpty())
                {
                    txtOcupacion?.let { putError(it, msjEdText) }
                    abrirTeclado(txtOcupacion!!)
                }
                else{
                    // Saving comes before navigation, and continuarEncuesta4 finishes this
                    // activity.
                    insertarInformacion()
                    continuarEncuesta4()
                }
            }
        }

    }
    private  fun insertarInformacion(){
        // Only the text values are trimmed here; the !! on the one-based ids needs the click
        // handler to have set them first.
        email=txtEmail?.text.toString().trim()
        OtraOcupacion=txtOcupacion?.text.toString().trim()
        insert(email, ocupacionmas!!,OtraOcupacion,edadmas!!,cantapamas!!,cantdejamas!!)
    }

    /**
     * Any exception is logged instead of thrown, so the caller moves on either way, and the
     * database is closed whether or not the writes succeed.
     */
    fun insert(ema:String, idoc:Int,ocu:String,ided:Int,idec:Int,idea:Int){
        try {
            if (construirBase()) {
                // Only one survey row is kept: row 1 takes the new answers and any extra rows are removed
                bd?.execSQL("INSERT OR IGNORE INTO encuesta(id_encuesta,email,id_ocupacion,ocupacion,id_edad,id_raeec,id_raeea)VALUES(1,?,?,?,?,?,?)", arrayOf<Any>(ema, idoc, ocu, ided, idec, idea))
                // The UPDATE covers a row 1 that already existed, where the INSERT was ignored; on
                // an empty table both statements write the same values.
                bd?.execSQL("UPDATE encuesta SET email=?,id_ocupacion=?,ocupacion=?,id_edad=?,id_raeec=?,id_raeea=? WHERE id_encuesta=1", arrayOf<Any>(ema, idoc, ocu, ided, idec, idea))
                bd?.execSQL("DELETE FROM encuesta WHERE id_encuesta>1")
            }
        }catch (e: Exception) {
            Log.d("Error al guardar", e.toString())
        } finally {
            bd?.close()
        }
    }

    /**
     * Opens a writable database through BaseDatos, keeps it in bd and returns whether one was
     * obtained.
     */
    private fun construirBase(): Boolean{
        val abrirBD = BaseDatos(this)
        bd = abrirBD.writableDatabase
        return bd!=null
    }

    fun validarEmail(email:String): Boolean{
        // The whole string must match the platform email pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
    fun clearError(view: EditText){
        view.error=null
    }
    fun putError(view: EditText,mensaje:String){
        view.error=mensaje
    }
    fun abrirTeclado(editText:EditText){
        // SHOW_IMPLICIT asks the input method to show the keyboard for this field without forcing
        // it.
        var inputMethodManager= this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT)
    }
    private fun continuarEncuesta4() {

        val encuesta4Intent = Intent(this, Encuesta4::class.java)

        startActivity(encuesta4Intent)
        // Finishing removes this screen from the back stack, so Back from Encuesta4 does not
        // return here.
        finish()

    }
}
