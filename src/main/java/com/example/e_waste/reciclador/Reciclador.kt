/*
 * Shows a list of recyclers (CatalogoG entries) fetched from a server, filtered by the scope
 * picked in a spinner. onCreate runs init, which builds the views, preferences and request handler
 * and gives the spinner its adapter. It then calls mostrarCatalogo, which registers the selection
 * listener. Each selection, if there is a connection, starts a new CatalogoGenerador task: it
 * posts the scope code and the user's stored location keys, parses the "catalogo" array, and on
 * completion hands the list to the RecyclerView or shows an empty state. The options menu opens
 * the update screen, clears the cache directory, or wipes the stored session and returns to Login.
 */
package com.example.e_waste.reciclador

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.ProgressBarHandler
import com.example.e_waste.R
import com.example.e_waste.RequesHandler
import com.example.e_waste.snackbar
import com.example.e_waste.login.Login

import kotlinx.android.synthetic.main.activity_reciclador.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Reciclador : AppCompatActivity() {

    private lateinit var prefManager: ApplicationPrefs
    private lateinit var progressBarHandler: ProgressBarHandler
    private lateinit var requesHandler: RequesHandler
    /**
     * Spinner labels come from R.array.catalogop; their order must match positions 0 to 3 handled
     * in mostrarCatalogo.
     */
    var arOpc: Array<String>? = null
    var adapOpc: ArrayAdapter<String>? = null
    /**
     * Replaced as a whole by each finished query's list in onPostExecute, never appended to.
     */
    var arlcatalogo = ArrayList<CatalogoG>()

    companion object {
        // @JvmField exposes this as a plain static field to Java code; every CatalogoGenerador
        // posts to it.
        @JvmField
        var urlCatalogoG = "https://ewaste-server.example/DataMovil/select/listGenerator.php"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reciclador)

        // init must come first because the listener reads prefManager and the spinner needs its
        // adapter before it can report selections.
        init()
        mostrarCatalogo()
    } //onCreate

    fun init() {
        iniciarComponentes()
        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        cargarOpciones()
    } //init

    private fun iniciarComponentes() {

        progressBarHandler = ProgressBarHandler(this)
        arOpc = resources.getStringArray(R.array.catalogop)
        // The cast strips the nullable type of arOpc so ArrayAdapter receives a non-null array.
        adapOpc = ArrayAdapter(this, android.R.layout.simple_spinner_item, arOpc as Array<out String>)

        catalogoGenerator.layoutManager = LinearLayoutManager(this)

    } //iniciarComponentes

    private fun cargarOpciones() {

        // The adapter and custom dropdown layout are attached only when the synthetic view lookup
        // finds the spinner.
        opcionesp2?.let {
            adapOpc!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            opcionesp2.adapter = adapOpc
        }
    } //cargarOpciones

    private fun mostrarCatalogo() {

        // A spinner reports its initial selection once laid out, so the position 0 query normally
        // runs at start without user action.
        opcionesp2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Checked on every selection; when offline only a toast is shown and the current
                // list stays on screen.
                if (prefManager.conexionInternet(this@Reciclador)) {
                    when {
                        // For example, position 1 sends apicall "1" with entity and municipality
                        // keys and an empty locality. Any position beyond 3 starts no query.
                        opcionesp2.selectedItemPosition == 0 -> {
                            //Catálogo de la localidad
                            CatalogoGenerador(
                                "0",
                                "",
                                "",
                                "${prefManager.userLoc()}"
                            ).execute()
                        }
                        opcionesp2.selectedItemPosition == 1 -> {
                            //Catálogo del municipio
                            CatalogoGenerador(
                                "1",
                                "${prefManager.userEnt()}",
                                "${prefManager.userMpio()}",
                                ""
                            ).execute()
                        }
                        opcionesp2.selectedItemPosition == 2 -> {
                            //Catálogo del estado

                            CatalogoGenerador(
                                "2",
                                "${prefManager.userEnt()}",
                                "",
                                ""
                            ).execute()
                        }
                        opcionesp2.selectedItemPosition == 3 -> {
                            //Catálogo de la república
                            CatalogoGenerador(
                                "3",
                                "",
                                "",
                                ""
                            ).execute()
                        }
                    }
                } else {
                    Toast.makeText(this@Reciclador, R.string.titulo_dialog, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    } //mostrarCatalogo

    /**
     * Inner so it can use the activity's handlers and preferences; a fresh instance is built per
     * selection because an AsyncTask executes only once.
     */
    inner class CatalogoGenerador(
        call: String,
        ent: String,
        mpio: String,
        loc: String
    ) : AsyncTask<String, String, String>() {

        /**
         * These four values become the request body built in doInBackground.
         */
        var apicall: String
        var clvent: String
        var clvmpio: String
        var clvloc: String
        // Lista propia de esta consulta: la que se muestra no cambia hasta que llega la respuesta
        private val lista = ArrayList<CatalogoG>()

        init {
            apicall = call
            clvent = ent
            clvmpio = mpio
            clvloc = loc
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before the request; hideProgressBar in onPostExecute closes
            // it on every path, since both return branches reach it.
            progressBarHandler.showProgressBar()
        }

        override fun doInBackground(vararg strings: String): String? {
            try {
                val datacatalogo = JSONObject()
                datacatalogo.put("apicall", apicall)
                // The key names come from string resources, so the request keys follow whatever
                // those resources hold.
                datacatalogo.put(getString(R.string.clv_entidadge), clvent)
                datacatalogo.put(getString(R.string.clv_mpioge), clvmpio)
                datacatalogo.put(getString(R.string.clv_locge), clvloc)

                // The template turns a null response into the text "null", which is not blank;
                // JSONObject then throws, the catch logs it, and the list stays empty.
                val jsonCatalogo = "${requesHandler.sendPost(urlCatalogoG, datacatalogo)}"
                if (!jsonCatalogo.isBlank()) {
                    try {
                        val jsonObjCat = JSONObject(jsonCatalogo)
                        val catalogos: JSONArray = jsonObjCat.getJSONArray("catalogo")
                        // getString throws on any missing field, ending the loop; entries added
                        // before the bad one remain in lista.
                        for (i in 0 until catalogos.length()) {
                            val catalogoObj = catalogos[i] as JSONObject

                            val email = catalogoObj.getString("email")
                            val nombre = catalogoObj.getString("nombre")
                            val cp = catalogoObj.getString("cp")
                            val entidad = catalogoObj.getString("entidad")
                            val mpio = catalogoObj.getString("mpio")
                            val loc = catalogoObj.getString("loc")
                            val tel = catalogoObj.getString("tel")

                            val catalogo = CatalogoG(email, nombre, cp, entidad, mpio, loc, tel)
                            lista.add(catalogo)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    Log.e("JSON Data", "¡No ha recibido ningún dato desde el servidor!")
                }
                // onPostExecute displays lista rather than this string.
                return jsonCatalogo
            } catch (e: Exception) {
                // Any other failure, such as a network error, returns text here; lista keeps what
                // was parsed, often nothing, so the empty state appears.
                return "Exception: " + e.message
            }
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            progressBarHandler.hideProgressBar()
            // When selections overlap, whichever task finishes last sets the displayed list.
            arlcatalogo = lista
            setDataInRecyclerView(arlcatalogo)
        }
    }//Inner asynctask

    private fun setDataInRecyclerView(lista: ArrayList<CatalogoG>) {

        // With no entries the recycler is hidden, the image shown and a snackbar explains the
        // empty result.
        if (lista.isEmpty()) {
            catalogoGenerator.visibility = View.GONE
            imgdissatisfied2.visibility = View.VISIBLE
            linearcatalogo2.snackbar(getString(R.string.listempty))
        } else {
            imgdissatisfied2.visibility = View.GONE
            catalogoGenerator.visibility = View.VISIBLE
            // A new adapter is created for every result instead of updating the old one.
            catalogoGenerator.adapter = CatalogoAdapterG(lista)
        }
    } //setDataInRecyclerView

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_usuario, menu)
        // Returning true makes the inflated menu visible.
        return true
    } //onCreateOptionsMenu

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Ids not handled here fall back to the superclass, which usually returns false.
        val resp = when (item.itemId) {
            R.id.actualizar -> {
                actualizarInfo()
                true
            }
            R.id.eliminar -> {
                eliminarCache()
                true
            }
            R.id.cerrar -> {
                cerrarSesion()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return resp
    } //onOptionsItemSelected

    private fun actualizarInfo() {
        val updateIntent = Intent(
            this,
            UpdateReciclador::class.java
        )
        startActivity(updateIntent)
        // finish removes this screen from the back stack, so back does not return to a list that
        // may be stale.
        finish()
    } //actualizarInfo

    private fun cerrarSesion() {
        // All five stored session values are removed before Login opens.
        prefManager.deleteUserLogin()
        prefManager.deleteUserEnt()
        prefManager.deleteUserMpio()
        prefManager.deleteUserLoc()
        prefManager.deleteUserType()
        Toast.makeText(applicationContext, "Nos vemos pronto :)", Toast.LENGTH_LONG).show()
        iniciarLogin()
    } //cerrarSesion

    private fun iniciarLogin() {
        val loginIntent = Intent(this, Login::class.java)
        startActivity(loginIntent)
        finish()
    } //iniciarLogin

    private fun eliminarCache() {
        // Deletes the app cache directory with its contents; the toast is shown whether or not
        // deletion succeeded.
        cacheDir.deleteRecursively()
        Toast.makeText(this, "Caché eliminado", Toast.LENGTH_SHORT).show()
    } //eliminarCache
}
