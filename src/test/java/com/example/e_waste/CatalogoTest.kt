/*
 * Tests the catalog screens. A generator sees recyclers and a recycler sees generators, filtered
 * by a scope spinner that runs from locality up to the whole country. The tests also cover the
 * logout and update menu items, and a spinner change made before the first server reply arrives.
 * sesion fakes a login in prefs instead of going through Login. Users registered by other tests
 * stay on the shared server, so names are filtered by a per-test prefix.
 */
package com.example.e_waste

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.e_waste.generador.CatalogoAdapter
import com.example.e_waste.generador.Generador
import com.example.e_waste.login.Login
import com.example.e_waste.reciclador.CatalogoAdapterG
import com.example.e_waste.reciclador.Reciclador
import com.example.e_waste.reciclador.UpdateReciclador
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

class CatalogoTest : PruebaApp() {
    /**
     * Splits the locality code like registrar does: 090150001 gives entidad "09" and municipio
     * "09015"; type "2" is a generator and "1" a recycler.
     */
    private fun sesion(clvLoc: String, tipo: String) {
        prefs.setUserLogin("99")
        prefs.setUserEnt(clvLoc.substring(0, 2))
        prefs.setUserMpio(clvLoc.substring(0, 5))
        prefs.setUserLoc(clvLoc)
        prefs.setUserType(tipo)
    }

    @Test
    fun elGeneradorVeLosRecicladoresDeSuLocalidadMunicipioEstadoYPais() {
        // Four recyclers are registered. Two are in the session's locality, but cat_baja has
        // estatus "0" and must never be listed. Iztapalapa is in the same state but another
        // municipality, and Monterrey is in another state.
        ServidorPrueba.registrar("1", "cat_cuauhtemoc", "090150001")
        ServidorPrueba.registrar("1", "cat_iztapalapa", "090070001")
        ServidorPrueba.registrar("1", "cat_monterrey", "190390001")
        ServidorPrueba.registrar("1", "cat_baja", "090150001", "estatus" to "0")
        sesion("090150001", "2")
        val gen = abrir(Generador::class.java)
        val lista = gen.findViewById<RecyclerView>(R.id.catalogoRecycler)
        val nombres = { (lista.adapter as CatalogoAdapter).items.map { it.nom }.filter { it.startsWith("Empresa cat_") } }
        // Positions 0 and 1 list only Cuauhtémoc; position 2 adds Iztapalapa and position 3 adds
        // Monterrey, matching each wider scope.
        assertEquals(listOf("Empresa cat_cuauhtemoc"), nombres())
        val tarjeta = lista.getChildAt(0)
        assertEquals("Ciudad de México, Cuauhtémoc, Cuauhtémoc.", tarjeta.findViewById<TextView>(R.id.localizacion).text.toString())
        assertTrue(tarjeta.findViewById<TextView>(R.id.contacto).text.contains("Correo electrónico: pubcat_cuauhtemoc@correo.mx"))
        gen.elegir(R.id.opcionesp, 1)
        assertEquals(listOf("Empresa cat_cuauhtemoc"), nombres())
        gen.elegir(R.id.opcionesp, 2)
        assertEquals(listOf("Empresa cat_cuauhtemoc", "Empresa cat_iztapalapa"), nombres())
        gen.elegir(R.id.opcionesp, 3)
        assertEquals(listOf("Empresa cat_cuauhtemoc", "Empresa cat_iztapalapa", "Empresa cat_monterrey"), nombres())

        // Logging out must start Login and clear the login, locality and type stored in prefs.
        shadowOf(gen).clickMenuItem(R.id.cerrar)
        assertEquals(Login::class.java.name, siguienteClase(gen))
        assertEquals(listOf("", "", ""), listOf(prefs.userIsLogin(), prefs.userLoc(), prefs.userType()))
    }

    @Test
    fun elRecicladorVeLosGeneradoresYSinResultadosLoAvisa() {
        ServidorPrueba.registrar("2", "cat_gen_toluca", "151060027")
        ServidorPrueba.registrar("2", "cat_gen_monterrey", "190390001")
        sesion("151060027", "1")
        val reci = abrir(Reciclador::class.java)
        val lista = reci.findViewById<RecyclerView>(R.id.catalogoGenerator)
        assertEquals(listOf("Empresa cat_gen_toluca"), (lista.adapter as CatalogoAdapterG).items.map { it.nom })
        // The generator card lists the registered phone and email, each followed by a newline.
        assertEquals("Tel.: 3311112222\nCorreo electrónico: cat_gen_toluca@correo.mx\n",
            lista.getChildAt(0).findViewById<TextView>(R.id.contacto2).text.toString())

        // No generator from these tests is in 090070001, so the list is expected to be hidden and
        // the empty-state image shown.
        sesion("090070001", "1")
        val vacio = abrir(Reciclador::class.java)
        assertEquals(View.GONE, vacio.findViewById<View>(R.id.catalogoGenerator).visibility)
        assertEquals(View.VISIBLE, vacio.findViewById<View>(R.id.imgdissatisfied2).visibility)

        // The update menu item leads a recycler to UpdateReciclador.
        shadowOf(vacio).clickMenuItem(R.id.actualizar)
        assertEquals(UpdateReciclador::class.java.name, siguienteClase(vacio))
    }

    // Abre el catálogo, avisa una selección sin vista y elige toda la república y luego la localidad
    // antes de que llegue la primera respuesta; devuelve los nombres de prueba que quedan en la lista
    private fun <T : Activity> cambiarAntesDeLaRespuesta(clase: Class<T>, spinner: Int, nombres: (T) -> List<String>): List<String> {
        // The selection is first reported without a view, as on state restore, before any spinner
        // change.
        val actividad = abrir(clase)
        actividad.elegirSinVista(spinner)
        val pendientes = ArrayList<Runnable>()
        // AsyncTask work is queued here instead of run, so both requests are still pending when
        // the second choice is made.
        ShadowPausedAsyncTask.overrideExecutor { pendientes.add(it) }
        actividad.elegir(spinner, 3)
        actividad.elegir(spinner, 0)
        // The queued tasks run in the order they were started, so the country-wide reply for
        // position 3 is handled before the locality reply for position 0.
        pendientes.forEach { it.run() }
        idle()
        return nombres(actividad).filter { it.startsWith("Empresa rapido_") }
    }

    @Test
    fun cambiarDeOpcionAntesDeLaRespuestaMuestraSoloLaUltima() {
        // "rapido_lejos" is only within the country scope, so it would appear if the earlier,
        // wider request's result were the one shown.
        ServidorPrueba.registrar("1", "rapido_aqui", "190390001")
        ServidorPrueba.registrar("1", "rapido_lejos", "090070001")
        ServidorPrueba.registrar("2", "rapido_gen_aqui", "190390001")
        ServidorPrueba.registrar("2", "rapido_gen_lejos", "150330001")
        sesion("190390001", "2")
        assertEquals(listOf("Empresa rapido_aqui"), cambiarAntesDeLaRespuesta(Generador::class.java, R.id.opcionesp) {
            (it.findViewById<RecyclerView>(R.id.catalogoRecycler).adapter as CatalogoAdapter).items.map { c -> c.nom }
        })
        sesion("190390001", "1")
        assertEquals(listOf("Empresa rapido_gen_aqui"), cambiarAntesDeLaRespuesta(Reciclador::class.java, R.id.opcionesp2) {
            (it.findViewById<RecyclerView>(R.id.catalogoGenerator).adapter as CatalogoAdapterG).items.map { c -> c.nom }
        })
    }
}
