/*
 * Tests the profile-update screens of both user types against the local test server. Each test
 * registers a user with ServidorPrueba.registrar and stores its id as the logged-in user. It then
 * opens the update activity and checks the fields loaded from the server. From there it either
 * edits, confirms the dialog and reads back what the server saved through info, or triggers
 * validation errors and checks that no activity was started. Galeria stands in for the gallery so
 * the recycler test can pick a logo.
 */
package com.example.e_waste

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.e_waste.generador.Generador
import com.example.e_waste.generador.UpdateGenerador
import com.example.e_waste.reciclador.Reciclador
import com.example.e_waste.reciclador.UpdateReciclador
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

class ActualizarTest : PruebaApp() {
    // La galería del teléfono: da el nombre de la imagen elegida
    class Galeria : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri): String = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * The login id is written to prefs before abrir, because the activity is created and set up
     * inside that call.
     */
    private fun <T : Activity> abrir(clase: Class<T>, id: String): T {
        prefs.setUserLogin(id)
        return abrir(clase)
    }

    /**
     * Posts the id to the given route and returns the first object of the array named tipo;
     * parsing fails if the reply is not JSON or that array is empty.
     */
    private fun info(ruta: String, id: String, tipo: String) =
        JSONObject(ServidorPrueba.post(ruta, "id" to id)).getJSONArray(tipo).getJSONObject(0)

    @Test
    fun elGeneradorCargaSusDatosYLosActualiza() {
        // Type "2" registers a generator; clvLoc 141200180 is split by registrar into entidad "14"
        // and municipio "14120", the values checked below.
        val id = ServidorPrueba.registrar("2", "act_gen", "141200180")
        val act = abrir(UpdateGenerador::class.java, id)
        assertEquals("act_gen@correo.mx", act.findViewById<EditText>(R.id.emailgenup).text.toString())
        // "-103.3" is the longitud that registrar sends for every user.
        assertEquals("-103.3", act.findViewById<EditText>(R.id.longgenup).text.toString())
        assertEquals(listOf("14", "14120", "141200180"), listOf(act.clv_entidad, act.clv_municipio, act.clv_localidad))
        act.escribir(R.id.nombregenup, "Oficinas Tesistán")
        act.escribir(R.id.telgenup, "3399990000")
        act.clic(R.id.actualizargenup)
        // The update is only sent after the confirmation dialog's positive button; after it, the
        // activity is expected to start Generador.
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Generador::class.java.name, siguienteClase(act))
        val guardado = info("select/infoGenerator.php", id, "generador")
        // The locality stays 141200180 because it was loaded from the server and not changed on
        // screen.
        assertEquals(listOf("Oficinas Tesistán", "3399990000", "141200180"),
            listOf(guardado.getString("nombre"), guardado.getString("tel"), guardado.getString("loc")))
    }

    @Test
    fun laActualizacionDelGeneradorRevisaSusCampos() {
        val act = abrir(UpdateGenerador::class.java, ServidorPrueba.registrar("2", "act_gen2", "141200180"))
        // "correo" has no @, so the email field gets msjEmail.
        act.escribir(R.id.emailgenup, "correo")
        act.clic(R.id.actualizargenup)
        assertEquals(act.msjEmail, act.findViewById<EditText>(R.id.emailgenup).error)
        act.escribir(R.id.emailgenup, "act@correo.mx")
        // A repeated password that differs from the registered "clave1" gets msjPass; typing
        // "clave1" lets validation reach the next check.
        act.escribir(R.id.passrepgenup, "otra")
        act.clic(R.id.actualizargenup)
        assertEquals(act.msjPass, act.findViewById<EditText>(R.id.passrepgenup).error)
        act.escribir(R.id.passrepgenup, "clave1")
        // An empty latitude is reported with the llenar_campos toast, not with a field error.
        act.escribir(R.id.latgenup, "")
        act.clic(R.id.actualizargenup)
        assertEquals(act.getString(R.string.llenar_campos), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // None of the three rejected clicks may have started an activity.
        assertNull(siguienteClase(act))
    }

    @Test
    fun elRecicladorActualizaSusDatosYSuLogo() {
        // Type "1" registers a recycler with chkap1 and chkap2 set to "1", so only the first two
        // of the 23 device checkboxes should load checked.
        val id = ServidorPrueba.registrar("1", "act_reci", "151060027")
        val act = abrir(UpdateReciclador::class.java, id)
        assertEquals("3312345678", act.findViewById<EditText>(R.id.celreciup).text.toString())
        // (1..23).map { it <= 2 } gives true, true, then 21 false, compared with the boxes in
        // idApto order.
        assertEquals((1..23).map { it <= 2 }, act.idApto.map { act.findViewById<CheckBox>(it).isChecked })

        Robolectric.setupContentProvider(Galeria::class.java, "galeria")
        val imagen = Uri.parse("content://galeria/logo.png")
        // The image bytes come from the server's own sin_logo.png, so the upload can be compared
        // byte for byte later.
        val bytes = URL("http://127.0.0.1:${ServidorPrueba.puerto}/DataMovil/logos/sin_logo.png").readBytes()
        // Opening the picked URI through the resolver returns a fresh stream over these bytes each
        // time.
        shadowOf(act.contentResolver).registerInputStreamSupplier(imagen) { bytes.inputStream() }
        act.clic(R.id.elegirlogo)
        // Delivers RESULT_OK with the image URI to the request started by the logo button, as the
        // gallery would.
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(imagen))
        assertEquals(imagen, act.selectedImageUri)

        act.escribir(R.id.celreciup, "7220001111")
        // Unchecking device 1 and checking device 23 must leave devices 2 and 23 stored as "1".
        act.findViewById<CheckBox>(R.id.aparato1up).isChecked = false
        act.findViewById<CheckBox>(R.id.aparato23up).isChecked = true
        act.clic(R.id.actualizarreciup)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Reciclador::class.java.name, siguienteClase(act))

        val guardado = info("select/infoRecycler.php", id, "reciclador")
        // Only the mobile number was edited; the landline keeps registrar's 3387654321.
        assertEquals(listOf("7220001111", "3387654321"), listOf(guardado.getString("cel"), guardado.getString("tel")))
        assertEquals(listOf(2, 23), (1..23).filter { guardado.getString("chkap$it") == "1" })
        // The stored logo is named after the user id, e.g. id 7 gives …/logos/7_logo.png.
        assertEquals("http://127.0.0.1:${ServidorPrueba.puerto}/DataMovil/logos/${id}_logo.png", guardado.getString("logo"))
        assertArrayEquals(bytes, URL(guardado.getString("logo")).readBytes())
    }

    @Test
    fun laActualizacionDelRecicladorPideUnAparatoYLosCampos() {
        val act = abrir(UpdateReciclador::class.java, ServidorPrueba.registrar("1", "act_reci2", "151060027"))
        // With every device unchecked, msjChkb is shown on the infoaparup label.
        act.idApto.forEach { act.findViewById<CheckBox>(it).isChecked = false }
        act.clic(R.id.actualizarreciup)
        assertEquals(act.msjChkb, act.findViewById<TextView>(R.id.infoaparup).error)
        act.findViewById<CheckBox>(R.id.aparato5up).isChecked = true
        // An empty longitude, and afterwards an empty colonia, each produce the llenar_campos2
        // toast.
        act.escribir(R.id.longreciup, "")
        act.clic(R.id.actualizarreciup)
        assertEquals(act.getString(R.string.llenar_campos2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        act.escribir(R.id.longreciup, "-99.6")
        act.escribir(R.id.coloniareciup, "")
        act.clic(R.id.actualizarreciup)
        assertEquals(act.getString(R.string.llenar_campos2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertNull(siguienteClase(act))
    }
}
