/*
 * Shows a list of Catalogo entries fetched from a server, filtered by the option picked in a
 * spinner. onCreate builds the spinner adapter and recycler layout, then attaches the selection
 * listener. Each selection starts a CatalogoReciclador AsyncTask with an apicall code and location
 * values read from prefManager. The task posts JSON through requesHandler, parses the reply into
 * its own list in the background, and on the main thread stores it in arlcatalogo and renders it.
 * init must run before mostrarCatalogo, because the listener uses prefManager and the task uses
 * progressBarHandler and requesHandler.
 */
package com.example.e_waste.generador

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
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

import kotlinx.android.synthetic.main.activity_generador.*

import org.json.JSONException
import org.json.JSONObject

class Generador : AppCompatActivity() {
    /**
     * Spinner labels loaded from R.array.catalogop; a label's index is the apicall code sent to
     * the server.
     */
    var arOpc: Array<String>? = null
    var adapOpc: ArrayAdapter<String>? = null
    private lateinit var prefManager: ApplicationPrefs
    private lateinit var progressBarHandler: ProgressBarHandler
    private lateinit var requesHandler: RequesHandler
    /**
     * Replaced as a whole by each finished query, never appended to.
     */
    var arlcatalogo = ArrayList<Catalogo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generador)

        init()
        mostrarCatalogo()
    }

    /**
     * iniciarComponentes must come before cargarOpciones, because cargarOpciones dereferences
     * adapOpc with !! and would throw if it were still null.
     */
    fun init(){
        iniciarComponentes()
        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        cargarOpciones()
    }

    private fun iniciarComponentes() {
        progressBarHandler = ProgressBarHandler(this)
        arOpc = resources.getStringArray(R.array.catalogop)
        adapOpc = ArrayAdapter(this, android.R.layout.simple_spinner_item, arOpc as Array<String>)
        catalogoRecycler.layoutManager = LinearLayoutManager(this)
    }

    private fun cargarOpciones() {
        // If the synthetic view is null the spinner gets no adapter, so it has no items and no
        // query is ever started.
        if (opcionesp != null) {
            adapOpc!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            opcionesp.adapter = adapOpc
        }
    }

    private fun mostrarCatalogo() {
        opcionesp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Android also calls this when the spinner is first laid out, so opening the screen
            // runs the query for position 0 without a tap.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (prefManager.conexionInternet(this@Generador)) {
                    if (opcionesp.selectedItemPosition == 0) {
                        // The string template turns a null from prefManager into the text "null",
                        // which is then sent as the key value.
                        val clvloc = "${prefManager.userLoc()}"
                        // Each position sends different keys: 0 sends only the locality, 1 the
                        // entity and municipality, 2 only the entity, 3 none, with unused keys
                        // sent as empty strings.
                        CatalogoReciclador("0", "", "", clvloc).execute()
                    } else if (opcionesp.selectedItemPosition == 1) {
                        val clvent = "${prefManager.userEnt()}"
                        val clvmpio = "${prefManager.userMpio()}"
                        CatalogoReciclador("1", clvent, clvmpio, "").execute()
                    } else if (opcionesp.selectedItemPosition == 2) {
                        val clvent = "${prefManager.userEnt()}"
                        CatalogoReciclador("2", clvent, "", "").execute()
                    } else if (opcionesp.selectedItemPosition == 3) {
                        CatalogoReciclador("3", "", "", "").execute()
                    }
                } else {
                    // No task is started, so the recycler keeps whatever the last query showed.
                    Toast.makeText(this@Generador, R.string.titulo_dialog, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    inner class CatalogoReciclador(var apicall: String, var clvent: String, var clvmpio: String, var clvloc: String) : AsyncTask<String, String, String>() {
        // Lista propia de esta consulta: la que se muestra no cambia hasta que llega la respuesta
        private val lista = ArrayList<Catalogo>()

        override fun onPreExecute() {
            super.onPreExecute()
            progressBarHandler.showProgressBar()
        }

        /**
         * The returned string is not used by onPostExecute; the result the screen sees is only
         * what was added to lista.
         */
        override fun doInBackground(vararg strings: String): String {
            try {
                val datacatalogo = JSONObject()
                datacatalogo.put("apicall", apicall)
                datacatalogo.put(getString(R.string.clv_entidadge), clvent)
                datacatalogo.put(getString(R.string.clv_mpioge), clvmpio)
                datacatalogo.put(getString(R.string.clv_locge), clvloc)

                // A null reply becomes the text "null", which is not blank, so it goes on to
                // parsing, where the JSONException is caught and lista stays empty.
                val jsonCatalogo = "${requesHandler.sendPost(urlCatalogo, datacatalogo)}"

                if (jsonCatalogo.isNullOrBlank()) {
                    Log.e("JSON Data", "¡No ha recibido ningún dato desde el servidor!")
                } else {
                    try {
                        val jsonObjCat = JSONObject(jsonCatalogo)
                        val catalogos = jsonObjCat.getJSONArray("catalogo")
                        for (i in 0 until catalogos.length()) {
                            // A missing key throws JSONException and ends the loop. For example,
                            // if the third object lacks "web", lista keeps the first two entries
                            // and the rest are dropped.
                            val catalogoObj = catalogos.get(i) as JSONObject
                            val logo = catalogoObj.getString("logo")
                            val nombre = catalogoObj.getString("nombre")
                            val calle = catalogoObj.getString("calle")
                            val numext = catalogoObj.getString("numext")
                            val numint = catalogoObj.getString("numint")
                            val colonia = catalogoObj.getString("colonia")
                            val cp = catalogoObj.getString("cp")
                            val entidad = catalogoObj.getString("entidad")
                            val mpio = catalogoObj.getString("mpio")
                            val loc = catalogoObj.getString("loc")
                            val cel = catalogoObj.getString("cel")
                            val tel = catalogoObj.getString("tel")
                            val emailpub = catalogoObj.getString("emailpub")
                            val web = catalogoObj.getString("web")
                            val facebook = catalogoObj.getString("facebook")

                            val catalogo = Catalogo(logo, nombre, calle, numext, numint, colonia, cp, entidad, mpio, loc, cel, tel, emailpub, web, facebook)
                            lista.add(catalogo)
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }

                }

                return jsonCatalogo
            } catch (e: Exception) {
                // Any other error, including a failed post, is turned into a message string;
                // entries already added to lista are still shown.
                return "Exception: ${e.message}"
            }
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            progressBarHandler.hideProgressBar()
            // Runs on the main thread, so swapping the reference here cannot race with drawing the
            // old list.
            arlcatalogo = lista
            setDataInRecyclerView(arlcatalogo)
        }
    }

    private fun setDataInRecyclerView(catalogos: ArrayList<Catalogo>) {
        // An empty list, from an empty array or any failure above, hides the recycler, shows the
        // placeholder image and a snackbar.
        if (catalogos.isEmpty()) {
            catalogoRecycler.visibility = View.GONE
            imgdissatisfied.visibility = View.VISIBLE
            linearcatalogo.snackbar(getString(R.string.listempty))
        } else {
            imgdissatisfied.visibility = View.GONE
            catalogoRecycler.visibility = View.VISIBLE
            catalogoRecycler.adapter = CatalogoAdapter(catalogos)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_usuario, menu)

        return true
    }

    /**
     * Returning true marks the item as handled; unknown ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.getItemId()) {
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
    }

    /**
     * finish closes this screen, so Back from the update screen does not return here.
     */
    private fun actualizarInfo(){
        val updateIntent = Intent(this, UpdateGenerador::class.java)
        startActivity(updateIntent)
        finish()
    }

    companion object {
        @JvmField
        var urlCatalogo = "https://ewaste.example/DataMovil/select/listRecycler.php"
    }

    /**
     * Stored session values are cleared before Login starts, and finish removes this screen from
     * the back stack.
     */
    private fun cerrarSesion(){
        prefManager.deleteUserLogin()
        prefManager.deleteUserEnt()
        prefManager.deleteUserMpio()
        prefManager.deleteUserLoc()
        prefManager.deleteUserType()
        Toast.makeText(applicationContext, "Nos vemos pronto :)", Toast.LENGTH_LONG).show()

        iniciarLogin()
    }

    private fun iniciarLogin() {
        val loginIntent = Intent(this, Login::class.java)
        startActivity(loginIntent)
        finish()
    }

    private fun eliminarCache() {
        // deleteRecursively removes the cache directory itself as well as its contents; its
        // Boolean result is not checked, so the toast appears either way.
        cacheDir.deleteRecursively()
        Toast.makeText(this, "Caché eliminado", Toast.LENGTH_SHORT).show()
    }

}
