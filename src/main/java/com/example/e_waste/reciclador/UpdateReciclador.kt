/*
 * Lets the logged-in recycler edit its profile, its 23 appliance check boxes and its logo, then
 * sends them to the server. InfoUser fetches the profile and the checkbox flags in the background.
 * mostrarInfo then puts them into the views and loads the current logo with Picasso. Picking a new
 * logo only stores its Uri and previews it; the upload is a separate SubirLogo task started
 * through uploadImage. Reciclador reads the check boxes when it is built and posts every field
 * with chkap1..chkap23 flags. On the success reply it opens the recycler screen and closes this
 * one.
 */
package com.example.e_waste.reciclador

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Base64
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.ProgressBarHandler
import com.example.e_waste.R
import com.example.e_waste.RequesHandler
import com.example.e_waste.getFileName
import com.squareup.picasso.Picasso
import org.json.JSONObject

class UpdateReciclador : AppCompatActivity() {
    companion object {
        var urlInfo = "https://ewaste-server.example/DataMovil/select/infoRecycler.php"
        var urlActualizar = "https://ewaste-server.example/DataMovil/update/updateRecycler.php"
        var urlLogo = "https://ewaste-server.example/DataMovil/update/uploadLogo.php"
        /**
         * Request code that lets onActivityResult tell the logo picker's result apart from any
         * other result.
         */
        const val ELEGIR_LOGO = 1
    }

    lateinit var prefManager: ApplicationPrefs
    private lateinit var requesHandler: RequesHandler
    private lateinit var progressBarHandler: ProgressBarHandler
    /**
     * Null until InfoUser parses a reply. onPostExecute uses it to choose between filling the form
     * and showing the error.
     */
    var infoReciclador: InfoReciclador? = null
    /**
     * InfoUser fills this from the chkap fields, with index i holding chkap(i+1). mostrarInfo
     * copies it onto the boxes.
     */
    var aparatos = BooleanArray(23)
    /**
     * Set only by a successful pick and null while no logo has been chosen.
     * UpdateRecicladorPositiveClickListener checks it to decide whether to start an upload.
     */
    var selectedImageUri: Uri? = null

    // Ids de las 23 casillas de aparatos (aparato1up..aparato23up)
    val idApto by lazy { IntArray(23) { resources.getIdentifier("aparato${it + 1}up", "id", packageName) } }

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
        setContentView(R.layout.activity_update_reciclador)
        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        progressBarHandler = ProgressBarHandler(this)

        findViewById<Button>(R.id.elegirlogo).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ELEGIR_LOGO)
        }
        // UpdateRecicladorPositiveClickListener reaches this activity through the listener's
        // reciclador property and reads the *_reci fields there.
        findViewById<Button>(R.id.actualizarreciup).setOnClickListener(UpdateRecicladorClickListener(this))
        InfoUser().execute()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or an empty result keeps any earlier choice. setImageURI only previews
        // the image; nothing is uploaded until the update is confirmed.
        if (requestCode == ELEGIR_LOGO && resultCode == RESULT_OK && data?.data != null) {
            selectedImageUri = data.data
            findViewById<ImageView>(R.id.logoreciup).setImageURI(selectedImageUri)
        }
    }

    /**
     * Runs on the main thread. The map pairs each box id with its value, and the stored password
     * fills both password boxes so they start equal. The check boxes take the flags parsed into
     * aparatos, matched index by index with idApto.
     */
    private fun mostrarInfo(info: InfoReciclador) {
        val campos = mapOf(R.id.emailreciup to info.email, R.id.nombrereciup to info.nombre, R.id.callereciup to info.calle,
            R.id.numextreciup to info.numExt, R.id.numointreciup to info.numInt, R.id.coloniareciup to info.colonia,
            R.id.cpreciup to info.cp, R.id.latreciup to info.lat, R.id.longreciup to info.long, R.id.celreciup to info.cel,
            R.id.telreciup to info.tel, R.id.emailpubup to info.emailPub, R.id.urlwebreciup to info.web,
            R.id.urlfacebookup to info.facebook, R.id.nomusereciup to info.nomUser, R.id.passusereciup to info.passUser,
            R.id.passrepreciup to info.passUser)
        for ((id, valor) in campos) findViewById<EditText>(id).setText(valor)
        for (i in 0 until 23) findViewById<CheckBox>(idApto[i]).isChecked = aparatos[i]
        clv_entidad = info.entidad
        clv_municipio = info.mpio
        clv_localidad = info.loc
        // A new Picasso instance is built so that UpdateRecicladorLogoListener is attached to this
        // load. info.logo is the image address taken from the reply.
        Picasso.Builder(this).listener(UpdateRecicladorLogoListener).build()
            .load(info.logo).into(findViewById<ImageView>(R.id.logoreciup))
    }

    fun validarEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun putError(view: EditText, mensaje: String) {
        view.error = mensaje
    }

    /**
     * TextView form of putError, for views that are not text boxes.
     */
    fun putErrorTvw(view: TextView, mensaje: String) {
        view.error = mensaje
    }

    fun abrirTeclado(editText: EditText) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Precondition: a logo has been picked. With selectedImageUri null, the !! throws. The caller
     * shown checks for this first.
     */
    fun uploadImage(id: String) {
        SubirLogo(id, selectedImageUri!!).execute()
    }

    // Carga los datos del reciclador que inició sesión
    inner class InfoUser : AsyncTask<String, String, String>() {
        /**
         * Posts the logged-in id, reads the first "reciclador" entry and builds InfoReciclador
         * from 20 text fields. A missing key, an empty array or a network error goes to the catch,
         * leaving infoReciclador null.
         */
        override fun doInBackground(vararg strings: String): String {
            return try {
                val json = "${requesHandler.sendPost(urlInfo, JSONObject().put("id", prefManager.userIsLogin()))}"
                val r = JSONObject(json).getJSONArray("reciclador").getJSONObject(0)
                infoReciclador = InfoReciclador(r.getString("email"), r.getString("nombre"), r.getString("calle"), r.getString("numExt"),
                    r.getString("numInt"), r.getString("colonia"), r.getString("cp"), r.getString("entidad"), r.getString("mpio"),
                    r.getString("loc"), r.getString("lat"), r.getString("long"), r.getString("cel"), r.getString("tel"),
                    r.getString("emailPub"), r.getString("web"), r.getString("logo"), r.getString("facebook"),
                    r.getString("nomUser"), r.getString("passUser"))
                // Only the exact text "1" counts as checked. So chkap3 = "1" sets aparatos[2] to
                // true, while "0", "true" or any other value leaves it false.
                for (i in 0 until 23) aparatos[i] = r.getString("chkap${i + 1}") == "1"
                json
            } catch (e: Exception) {
                "Exception: " + e.message
            }
        }

        override fun onPostExecute(result: String) {
            // The Toast appears only when infoReciclador is null, and it carries the exception
            // text.
            infoReciclador?.let { mostrarInfo(it) } ?: Toast.makeText(applicationContext, result, Toast.LENGTH_LONG).show()
        }
    }

    // Envía los datos actualizados con las casillas de aparatos
    inner class Reciclador(
        val email: String, val nombre: String, val calle: String, val numExt: String, val numInt: String, val colonia: String,
        val cp: String, val clvEnt: String, val clvMpio: String, val clvLoc: String, val lat: Double, val lng: Double,
        val cel: String, val tel: String, val emailPub: String, val web: String, val face: String, val usuario: String, val pass: String
    ) : AsyncTask<String, String, String>() {
        /**
         * Read when the task is constructed, on the caller's thread, because doInBackground runs
         * off the main thread and must not touch views. The flags sent are the ones on screen when
         * the task was built.
         */
        private val marcas = idApto.map { findViewById<CheckBox>(it).isChecked }

        override fun onPreExecute() {
            super.onPreExecute()
            progressBarHandler.showProgressBar()
        }

        /**
         * Builds one form with the profile fields, the logged-in id and chkap1..chkap23 as "1" or
         * "0". For example, with only the first box checked, chkap1 is 1 and the other 22 are 0.
         * lat and lng are sent as their Double text.
         */
        override fun doInBackground(vararg strings: String): String {
            return try {
                val datos = JSONObject()
                datos.put("id", prefManager.userIsLogin())
                datos.put("email", email)
                datos.put("empresa_persona", nombre)
                datos.put("calle", calle)
                datos.put("num_ext", numExt)
                datos.put("num_int", numInt)
                datos.put("colonia", colonia)
                datos.put("codigo_postal", cp)
                datos.put("clv_entidad", clvEnt)
                datos.put("clv_mpio", clvMpio)
                datos.put("clv_loc", clvLoc)
                datos.put("latitud", lat)
                datos.put("longitud", lng)
                datos.put("tel_celular", cel)
                datos.put("tel_fijo", tel)
                datos.put("email_publico", emailPub)
                datos.put("url_web", web)
                datos.put("url_facebook", face)
                datos.put("nombre_usuario", usuario)
                datos.put("contrasenia", pass)
                for (i in 0 until 23) datos.put("chkap${i + 1}", if (marcas[i]) "1" else "0")
                "${requesHandler.sendPost(urlActualizar, datos)}"
            } catch (e: Exception) {
                "Exception: " + e.message
            }
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            progressBarHandler.hideProgressBar()
            Toast.makeText(applicationContext, result, Toast.LENGTH_LONG).show()
            // Success needs the reply, minus its first character, to equal "Información
            // actualizada" exactly. Otherwise only the toast is shown.
            if (result.drop(1) == "Información actualizada") {
                // Fully qualified because, here, the inner task class Reciclador hides the screen
                // class of the same name.
                startActivity(Intent(this@UpdateReciclador, com.example.e_waste.reciclador.Reciclador::class.java))
                finish()
            }
        }
    }

    // Sube la imagen elegida como logo del reciclador
    inner class SubirLogo(val id: String, val imagen: Uri) : AsyncTask<String, String, String>() {
        /**
         * Reads the whole image into memory and sends it as Base64 text in the imagen field, with
         * the recycler id and the name from getFileName. NO_WRAP keeps the text on one line. The
         * form encoding then percent-encodes its +, / and = characters. Any failure, including an
         * unreadable Uri, ends as "Exception: " text.
         */
        override fun doInBackground(vararg strings: String): String {
            return try {
                val bytes = contentResolver.openInputStream(imagen)!!.use { it.readBytes() }
                val datos = JSONObject()
                datos.put("id", id)
                datos.put("nombre", contentResolver.getFileName(imagen))
                datos.put("imagen", Base64.encodeToString(bytes, Base64.NO_WRAP))
                "${requesHandler.sendPost(urlLogo, datos)}"
            } catch (e: Exception) {
                "Exception: " + e.message
            }
        }

        /**
         * Uses the application context, so the toast can still appear after this screen has
         * finished on a successful update.
         */
        override fun onPostExecute(result: String) {
            Toast.makeText(applicationContext, result, Toast.LENGTH_LONG).show()
        }
    }
}
