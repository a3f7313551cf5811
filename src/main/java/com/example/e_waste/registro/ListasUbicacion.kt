/*
 * Drives three dependent Spinners for state, municipality and locality from lists fetched from the
 * server. cargar fetches the states. Choosing a state stores its key, reports it and fetches that
 * state's municipalities, and choosing one of those does the same for localities. Each choice
 * calls alElegir with the keys chosen so far and empty strings for the lower levels. Fetches run
 * as AsyncTasks and touch the Spinners only in onPostExecute.
 */
package com.example.e_waste.registro

import android.os.AsyncTask
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.R
import com.example.e_waste.RequesHandler
import org.json.JSONArray
import org.json.JSONObject

// Llena los Spinner de estado, municipio y localidad con las listas del servidor y avisa las claves elegidas.
class ListasUbicacion(
    private val actividad: AppCompatActivity,
    private val spEstado: Spinner,
    private val spMunicipio: Spinner,
    private val spLocalidad: Spinner,
    private val alElegir: (String, String, String) -> Unit
) {
    companion object {
        var urlEstados = "https://ewaste-server.example/DataMovil/select/listStates.php"
        var urlMunicipios = "https://ewaste-server.example/DataMovil/select/listMunicipalities.php"
        var urlLocalidades = "https://ewaste-server.example/DataMovil/select/listLocalities.php"
    }

    private val requesHandler = RequesHandler()
    var estados = ArrayList<Estado>()
    var municipios = ArrayList<Municipio>()
    var localidades = ArrayList<Localidad>()
    /**
     * Keys of the current state and municipality. The next fetch sends them, so they must be set
     * before ListaMunicipios or ListaLocalidades runs.
     */
    private var clv_entidad = ""
    private var clv_municipio = ""

    fun cargar() {
        ListaEstados().execute()
    }

    /**
     * Any failure, such as a network error, a non-JSON reply or a missing key, gives an empty
     * array. The Spinner then ends up with no items instead of the task failing.
     */
    private fun pedirLista(url: String, datos: JSONObject, llave: String): JSONArray {
        return try {
            JSONObject("${requesHandler.sendPost(url, datos)}").getJSONArray(llave)
        } catch (e: Exception) {
            JSONArray()
        }
    }

    /**
     * The names are mapped from the list in the same order, so the position passed to elegido is
     * also the index into that list. The closed Spinner uses simple_spinner_item, and the open
     * list uses custom_spinner_dropdown.
     */
    private fun llenarSpinner(spinner: Spinner, nombres: List<String?>, elegido: (Int) -> Unit) {
        val adaptador = ArrayAdapter(actividad, android.R.layout.simple_spinner_item, nombres)
        adaptador.setDropDownViewResource(R.layout.custom_spinner_dropdown)
        spinner.adapter = adaptador
        // A Spinner also reports its first item after the adapter is set. So loading a list
        // triggers the fetch for the next level with its first entry, without a tap.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                elegido(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    inner class ListaEstados : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg strings: String): String {
            // The state list takes no filter, so the request body is empty.
            val lista = pedirLista(urlEstados, JSONObject(), "estados")
            // The shared list is cleared and refilled in the background. cargar is the only
            // starter of this task shown.
            estados.clear()
            for (i in 0 until lista.length()) {
                val obj = lista.getJSONObject(i)
                estados.add(Estado(obj.getString("clv_entidad"), obj.getString("entidad")))
            }
            return ""
        }

        override fun onPostExecute(result: String) {
            llenarSpinner(spEstado, estados.map { it.getEntidad() }) { posicion ->
                clv_entidad = estados[posicion].getClaveEntidad()!!
                // The lower keys are reported as "" because a new state makes the previous
                // municipality and locality choices stale.
                alElegir(clv_entidad, "", "")
                ListaMunicipios().execute()
            }
        }
    }

    inner class ListaMunicipios : AsyncTask<String, String, String>() {
        // Se llena aparte y reemplaza a la lista del Spinner al llegar
        private val nuevos = ArrayList<Municipio>()

        override fun doInBackground(vararg strings: String): String {
            // Sends the state key as it stands when this task runs in the background.
            val lista = pedirLista(urlMunicipios, JSONObject().put("clv_entidad", clv_entidad), "municipios")
            for (i in 0 until lista.length()) {
                val obj = lista.getJSONObject(i)
                nuevos.add(Municipio(obj.getString("clv_mpio"), obj.getString("mpio")))
            }
            return ""
        }

        override fun onPostExecute(result: String) {
            municipios = nuevos
            llenarSpinner(spMunicipio, municipios.map { it.getMunicipio() }) { posicion ->
                clv_municipio = municipios[posicion].getClaveMunicipio()!!
                alElegir(clv_entidad, clv_municipio, "")
                ListaLocalidades().execute()
            }
        }
    }

    inner class ListaLocalidades : AsyncTask<String, String, String>() {
        // Se llena aparte y reemplaza a la lista del Spinner al llegar
        private val nuevas = ArrayList<Localidad>()

        override fun doInBackground(vararg strings: String): String {
            // Sends both keys, as they stand when this task runs.
            val datos = JSONObject().put("clv_entidad", clv_entidad).put("clv_mpio", clv_municipio)
            val lista = pedirLista(urlLocalidades, datos, "localidades")
            for (i in 0 until lista.length()) {
                val obj = lista.getJSONObject(i)
                nuevas.add(Localidad(obj.getString("clv_loc"), obj.getString("loc")))
            }
            return ""
        }

        override fun onPostExecute(result: String) {
            localidades = nuevas
            llenarSpinner(spLocalidad, localidades.map { it.getLocalidad() }) { posicion ->
                alElegir(clv_entidad, clv_municipio, localidades[posicion].getClaveLocalidad()!!)
            }
        }
    }
}
