/*
 * Registers a new generator: the form values are saved as the only row of the local generador
 * table and then posted to the server. ListasUbicacion fills the location Spinners and writes the
 * chosen keys into clv_entidad, clv_municipio and clv_localidad. The Generador task reads that row
 * back and sends its columns as form fields. On the success reply it marks the registration as
 * sent and opens Login. When the preferences show a saved but unsent registration and a connection
 * exists, onCreate starts that send at once.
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
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.ProgressBarHandler
import com.example.e_waste.R
import com.example.e_waste.RequesHandler
import com.example.e_waste.base_datos.BaseDatos
import com.example.e_waste.login.Login
import org.json.JSONObject

class RegistroGenerador : AppCompatActivity() {
    companion object {
        var urlRegistro = "https://ewaste-server.example/DataMovil/insert/insertGenerator.php"
    }

    lateinit var prefManager: ApplicationPrefs
    private lateinit var requesHandler: RequesHandler
    private lateinit var progressBarHandler: ProgressBarHandler
    /**
     * construirBase opens this on each save or send, and it is closed right after, so it is not
     * held open between uses.
     */
    var bd: SQLiteDatabase? = null

    var txtEmailGen: EditText? = null
    var txtNombreGen: EditText? = null
    var txtCpGen: EditText? = null
    var txtTelGen: EditText? = null
    var txtUserGen: EditText? = null
    var txtPassGen: EditText? = null
    var txtPassRepGen: EditText? = null

    var email_gen = ""
    var nombre_gen = ""
    var cp_gen = ""
    var lat_gen = ""
    var long_gen = ""
    var tel_gen = ""
    var usuario_gen = ""
    var pass_gen = ""
    var pass_rep_gen = ""
    var clv_entidad = ""
    var clv_municipio = ""
    var clv_localidad = ""

    var msjEmail = "Formato para email no válido"
    var msjPass = "Las contraseñas no coinciden"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registro_generador)
        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        progressBarHandler = ProgressBarHandler(this)
        buscarComponentes()

        // The callback receives "" for levels not yet chosen, so the three keys always describe
        // the current choice.
        ListasUbicacion(this, findViewById(R.id.estadogen), findViewById(R.id.municipiogen), findViewById(R.id.localidadgen)) { ent, mpio, loc ->
            clv_entidad = ent
            clv_municipio = mpio
            clv_localidad = loc
        }.cargar()

        // The listener receives the activity, so it can reach the public fields and
        // guardarGenerador.
        findViewById<Button>(R.id.registrargen).setOnClickListener(RegistroGeneradorClickListener(this))

        // Un registro guardado sin conexión se envía al volver a abrir la pantalla
        if (prefManager.registryCompleted() && !prefManager.registrySent() && prefManager.conexionInternet(this)) {
            Generador().execute()
        }
    }

    private fun buscarComponentes() {
        txtEmailGen = findViewById(R.id.emailgen)
        txtNombreGen = findViewById(R.id.nombregen)
        txtCpGen = findViewById(R.id.cpgen)
        txtTelGen = findViewById(R.id.telgen)
        txtUserGen = findViewById(R.id.nomusergen)
        txtPassGen = findViewById(R.id.passusergen)
        txtPassRepGen = findViewById(R.id.passrepgen)
    }

    // Guarda el único registro pendiente de enviar
    fun guardarGenerador(email: String, nombre: String, cp: String, clvEnt: String, clvMpio: String, clvLoc: String,
                         lat: Double, lng: Double, tel: String, estatus: Boolean, usuario: String, pass: String) {
        try {
            if (construirBase()) {
                // Deleting before inserting keeps at most one row, so a new save replaces an
                // unsent one.
                bd?.execSQL("DELETE FROM generador")
                bd?.execSQL("INSERT INTO generador(email,empresa_persona,codigo_postal,clv_entidad,clv_mpio,clv_loc,latitud,longitud," +
                        "num_tel,estatus,nombre_usuario,contrasenia) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                    arrayOf<Any>(email, nombre, cp, clvEnt, clvMpio, clvLoc, lat, lng, tel, estatus, usuario, pass))
            }
            bd?.close()
        } catch (e: Exception) {
            // Errors are only logged, so the caller gets no sign that nothing was saved.
            Log.d("Error al guardar", e.toString())
        }
    }

    /**
     * Stores the handle in bd for the caller to use and close.
     */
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

    fun abrirTeclado(editText: EditText) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun iniciarLogin() {
        startActivity(Intent(this, Login::class.java))
        finish()
    }

    // Envía al servidor el registro guardado en la base de datos
    inner class Generador : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            progressBarHandler.showProgressBar()
        }

        /**
         * Reads the first row of generador and sends each column except index 0 under its column
         * name, so the table's column names become the server's field names. REAL values are
         * turned into text with getDouble; for example, 19.5 becomes "19.5". Every other column is
         * read with getString. With no saved row, the form is empty.
         */
        override fun doInBackground(vararg strings: String): String {
            return try {
                val datos = JSONObject()
                if (construirBase()) {
                    val c = bd!!.rawQuery("SELECT * FROM generador", null)
                    if (c.moveToFirst()) {
                        for (i in 1 until c.columnCount) datos.put(c.getColumnName(i), if (c.getType(i) == Cursor.FIELD_TYPE_FLOAT) c.getDouble(i).toString() else c.getString(i))
                    }
                    c.close()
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
            // Only then are both flags set and Login opened; otherwise the saved row and this
            // screen stay.
            if (result.drop(1) == "Registro exitoso") {
                prefManager.setRegistryCompleted(true)
                prefManager.setRegistrySent(true)
                iniciarLogin()
            }
        }
    }
}
