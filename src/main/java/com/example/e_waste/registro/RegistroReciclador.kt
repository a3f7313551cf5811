/*
 * Registers a new recycler with its 23 appliance check boxes, saving the form locally first and
 * then posting it. guardarReciclador replaces the single rows of the reciclador and aparatos
 * tables. The Reciclador task reads both rows back and merges their columns into one form. The
 * success reply marks the registration as completed and sent and opens Login. ListasUbicacion
 * supplies the location keys, and onCreate resends a saved, unsent registration when there is a
 * connection.
 */
package com.example.e_waste.registro

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.ProgressBarHandler
import com.example.e_waste.R
import com.example.e_waste.RequesHandler
import com.example.e_waste.base_datos.BaseDatos
import com.example.e_waste.login.Login
import org.json.JSONObject

class RegistroReciclador : AppCompatActivity() {
    companion object {
        var urlRegistro = "https://ewaste-server.example/DataMovil/insert/insertRecycler.php"
    }

    lateinit var prefManager: ApplicationPrefs
    private lateinit var requesHandler: RequesHandler
    private lateinit var progressBarHandler: ProgressBarHandler
    /**
     * Opened by construirBase for each save or send and closed right after.
     */
    var bd: SQLiteDatabase? = null

    // Ids de las 23 casillas de aparatos (aparato1..aparato23)
    val idApto by lazy { IntArray(23) { resources.getIdentifier("aparato${it + 1}", "id", packageName) } }

    var email_reci = ""
    var nombre_reci = ""
    var calle_reci = ""
    var numext_reci = ""
    var numint_reci = ""
    var colonia_reci = ""
    var cp_reci = ""
    var lat_reci = ""
    var long_reci = ""
    var cel_reci = ""
    var tel_reci = ""
    var emailpub_reci = ""
    var urlweb_reci = ""
    var urlface_reci = ""
    var usuario_reci = ""
    var pass_reci = ""
    var pass_rep_reci = ""
    var clv_entidad = ""
    var clv_municipio = ""
    var clv_localidad = ""

    var msjEmail = "Formato para email no válido"
    var msjPass = "Las contraseñas no coinciden"
    var msjChkb = "Por favor, seleccione al menos una casilla"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registro_reciclador)
        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        progressBarHandler = ProgressBarHandler(this)

        ListasUbicacion(this, findViewById(R.id.estadoreci), findViewById(R.id.municipioreci), findViewById(R.id.localidadreci)) { ent, mpio, loc ->
            clv_entidad = ent
            clv_municipio = mpio
            clv_localidad = loc
        }.cargar()

        // The listener receives the activity, so it can reach the public fields and
        // guardarReciclador.
        findViewById<Button>(R.id.registrarreci).setOnClickListener(RegistroRecicladorClickListener(this))

        // Un registro guardado sin conexión se envía al volver a abrir la pantalla
        if (prefManager.registryCompleted() && !prefManager.registrySent() && prefManager.conexionInternet(this)) {
            Reciclador().execute()
        }
    }

    // Guarda el único registro pendiente de enviar, con las casillas de aparatos marcadas
    fun guardarReciclador(email: String, nombre: String, calle: String, numExt: String, numInt: String, colonia: String, cp: String,
                          clvEnt: String, clvMpio: String, clvLoc: String, lat: Double, lng: Double, cel: String, tel: String,
                          emailPub: String, web: String, face: String, estatus: Boolean, usuario: String, pass: String) {
        try {
            if (construirBase()) {
                // Both tables are emptied before inserting, so each holds at most one row and the
                // two rows belong to the same registration.
                bd?.execSQL("DELETE FROM reciclador")
                bd?.execSQL("DELETE FROM aparatos")
                bd?.execSQL("INSERT INTO reciclador(email,empresa_persona,calle,num_ext,num_int,colonia,codigo_postal,clv_entidad,clv_mpio," +
                        "clv_loc,latitud,longitud,tel_celular,tel_fijo,email_publico,url_web,url_facebook,estatus,nombre_usuario,contrasenia) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    arrayOf<Any>(email, nombre, calle, numExt, numInt, colonia, cp, clvEnt, clvMpio, clvLoc, lat, lng, cel, tel,
                        emailPub, web, face, estatus, usuario, pass))
                // Builds "chkap1,chkap2,...,chkap23" and a matching list of 23 placeholders, so
                // the flag of the i-th box is bound to chkap(i+1).
                val columnas = (1..23).joinToString(",") { "chkap$it" }
                // Reads the boxes on screen, so this method must run on the main thread. The flags
                // are bound as Boolean values.
                val marcas = idApto.map { findViewById<CheckBox>(it).isChecked }.toTypedArray<Any>()
                bd?.execSQL("INSERT INTO aparatos($columnas) VALUES(${(1..23).joinToString(",") { "?" }})", marcas)
            }
            bd?.close()
        } catch (e: Exception) {
            // Errors are only logged, so a failed save leaves the caller unaware.
            Log.d("Error al guardar", e.toString())
        }
    }

    private fun construirBase(): Boolean {
        val abrirBD = BaseDatos(this)
        bd = abrirBD.writableDatabase
        return bd != null
    }

    fun validarEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun putError(view: EditText, mensaje: String) {
        view.error = mensaje
    }

    fun putErrorTvw(view: TextView, mensaje: String) {
        view.error = mensaje
    }

    fun abrirTeclado(editText: EditText) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun iniciarLogin() {
        startActivity(Intent(this, Login::class.java))
        finish()
    }

    // Envía al servidor el registro guardado y sus aparatos
    inner class Reciclador : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            progressBarHandler.showProgressBar()
        }

        /**
         * Reads the first row of each table in turn, skipping column 0, and puts every column
         * under its own name. If a name appears in both tables, the aparatos value replaces the
         * reciclador one. For example, the reciclador row gives email, calle and the other fields,
         * and the aparatos row adds chkap1..chkap23. REAL columns go through
         * getDouble().toString().
         */
        override fun doInBackground(vararg strings: String): String {
            return try {
                val datos = JSONObject()
                if (construirBase()) {
                    for (tabla in arrayOf("reciclador", "aparatos")) {
                        val c = bd!!.rawQuery("SELECT * FROM $tabla", null)
                        if (c.moveToFirst()) {
                            for (i in 1 until c.columnCount) datos.put(c.getColumnName(i), if (c.getType(i) == Cursor.FIELD_TYPE_FLOAT) c.getDouble(i).toString() else c.getString(i))
                        }
                        c.close()
                    }
                    bd!!.close()
                }
                "${requesHandler.sendPost(urlRegistro, datos)}"
            } catch (e: Exception) {
                "Exception: " + e.message
            }
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            progressBarHandler.hideProgressBar()
            Toast.makeText(applicationContext, result, Toast.LENGTH_LONG).show()
            // Success needs the reply, minus its first character, to equal "Registro exitoso".
            // Only then are both flags set and Login opened; otherwise the saved rows stay.
            if (result.drop(1) == "Registro exitoso") {
                prefManager.setRegistryCompleted(true)
                prefManager.setRegistrySent(true)
                iniciarLogin()
            }
        }
    }
}
