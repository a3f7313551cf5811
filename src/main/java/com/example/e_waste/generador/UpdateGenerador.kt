/*
 * Shows the logged-in generator's profile for editing and posts the edited profile back to the
 * server. onCreate finds the text boxes, attaches the update button listener and starts InfoUser.
 * InfoUser fetches the profile off the main thread and, back on it, fills the boxes through
 * mostrarInfo. The state, municipality and locality keys have no box, so they stay in clv_entidad,
 * clv_municipio and clv_localidad between loading and sending. Generador posts the full set of
 * values with the id from prefManager. On the server's success text it opens the generator screen
 * and closes this one.
 */
package com.example.e_waste.generador

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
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
import org.json.JSONObject

class UpdateGenerador : AppCompatActivity() {
    companion object {
        /**
         * Both endpoints receive a form-encoded POST through RequesHandler. urlInfo is sent only
         * the logged-in id.
         */
        var urlInfo = "https://ewaste-server.example/DataMovil/select/infoGenerator.php"
        var urlActualizar = "https://ewaste-server.example/DataMovil/update/updateGenerator.php"
    }

    lateinit var prefManager: ApplicationPrefs
    private lateinit var requesHandler: RequesHandler
    private lateinit var progressBarHandler: ProgressBarHandler
    /**
     * InfoUser sets this in the background, and it stays null when loading fails. onPostExecute
     * uses it to choose between filling the form and showing the error.
     */
    var infoGenerador: InfoGenerador? = null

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
        setContentView(R.layout.activity_update_generador)
        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        progressBarHandler = ProgressBarHandler(this)

        txtEmailGen = findViewById(R.id.emailgenup)
        txtNombreGen = findViewById(R.id.nombregenup)
        txtCpGen = findViewById(R.id.cpgenup)
        txtTelGen = findViewById(R.id.telgenup)
        txtUserGen = findViewById(R.id.nomusergenup)
        txtPassGen = findViewById(R.id.passusergenup)
        txtPassRepGen = findViewById(R.id.passrepgenup)

        // The listener receives the activity itself, so it can reach the public fields and helpers
        // declared here.
        findViewById<Button>(R.id.actualizargenup).setOnClickListener(UpdateGeneradorClickListener(this))
        // Loading starts as soon as the layout is set, and the boxes stay empty until the reply
        // arrives.
        InfoUser().execute()
    }

    /**
     * Runs on the main thread from onPostExecute, since it writes to views. The stored password
     * goes into both password boxes so they start out equal. The latitude and longitude boxes are
     * looked up here instead of being kept as fields.
     */
    private fun mostrarInfo(info: InfoGenerador) {
        txtEmailGen?.setText(info.email)
        txtNombreGen?.setText(info.nombre)
        txtCpGen?.setText(info.cp)
        findViewById<EditText>(R.id.latgenup).setText(info.lat)
        findViewById<EditText>(R.id.longgenup).setText(info.long)
        txtTelGen?.setText(info.tel)
        txtUserGen?.setText(info.nomUser)
        txtPassGen?.setText(info.passUser)
        txtPassRepGen?.setText(info.passUser)
        clv_entidad = info.entidad
        clv_municipio = info.mpio
        clv_localidad = info.loc
    }

    fun validarEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * The message shows beside the box until the text is edited or the error is cleared.
     */
    fun putError(view: EditText, mensaje: String) {
        view.error = mensaje
    }

    /**
     * SHOW_IMPLICIT only requests the keyboard. It does not force it to appear.
     */
    fun abrirTeclado(editText: EditText) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    // Carga los datos del generador que inició sesión
    inner class InfoUser : AsyncTask<String, String, String>() {
        /**
         * Posts the id from userIsLogin and reads the first entry of the "generador" array. A
         * network error, a non-JSON reply, a missing key or an empty array all land in the catch,
         * leaving infoGenerador null. It returns either the raw reply or the exception text.
         */
        override fun doInBackground(vararg strings: String): String {
            return try {
                // The template turns the nullable reply into a String, so a null would reach
                // JSONObject as "null" and fail there.
                val json = "${requesHandler.sendPost(urlInfo, JSONObject().put("id", prefManager.userIsLogin()))}"
                val g = JSONObject(json).getJSONArray("generador").getJSONObject(0)
                infoGenerador = InfoGenerador(g.getString("email"), g.getString("nombre"), g.getString("cp"), g.getString("entidad"),
                    g.getString("mpio"), g.getString("loc"), g.getString("lat"), g.getString("long"), g.getString("tel"),
                    g.getString("nomUser"), g.getString("passUser"))
                json
            } catch (e: Exception) {
                "Exception: " + e.message
            }
        }

        override fun onPostExecute(result: String) {
            // mostrarInfo returns Unit, which is never null. So the Toast appears only when
            // infoGenerador is null, and it carries the exception text.
            infoGenerador?.let { mostrarInfo(it) } ?: Toast.makeText(applicationContext, result, Toast.LENGTH_LONG).show()
        }
    }

    // Envía los datos actualizados
    inner class Generador(
        val email: String, val nombre: String, val cp: String, val clvEnt: String, val clvMpio: String, val clvLoc: String,
        val lat: Double, val lng: Double, val tel: String, val usuario: String, val pass: String
    ) : AsyncTask<String, String, String>() {
        /**
         * Runs on the main thread before doInBackground, so the progress bar is visible for the
         * whole request.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progressBarHandler.showProgressBar()
        }

        /**
         * Builds the form from the constructor values plus the logged-in id. lat and lng are
         * Doubles and reach the server as their toString text, for example 19.4326. Any failure
         * becomes "Exception: " text, which never equals the success text checked below.
         */
        override fun doInBackground(vararg strings: String): String {
            return try {
                val datos = JSONObject()
                datos.put("id", prefManager.userIsLogin())
                datos.put("email", email)
                datos.put("empresa_persona", nombre)
                datos.put("codigo_postal", cp)
                datos.put("clv_entidad", clvEnt)
                datos.put("clv_mpio", clvMpio)
                datos.put("clv_loc", clvLoc)
                datos.put("latitud", lat)
                datos.put("longitud", lng)
                datos.put("num_tel", tel)
                datos.put("nombre_usuario", usuario)
                datos.put("contrasenia", pass)
                "${requesHandler.sendPost(urlActualizar, datos)}"
            } catch (e: Exception) {
                "Exception: " + e.message
            }
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            progressBarHandler.hideProgressBar()
            Toast.makeText(applicationContext, result, Toast.LENGTH_LONG).show()
            // drop(1) ignores the first character of the reply. So success needs one character
            // followed by exactly "Información actualizada". Any other reply, including exception
            // text, leaves the user on this screen with only the toast.
            if (result.drop(1) == "Información actualizada") {
                // The fully qualified name is needed because, here, the inner task class Generador
                // hides the screen class of the same name.
                startActivity(Intent(this@UpdateGenerador, com.example.e_waste.generador.Generador::class.java))
                finish()
            }
        }
    }
}
