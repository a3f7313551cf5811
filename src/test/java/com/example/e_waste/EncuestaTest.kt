/*
 * Tests the welcome slider, the already-registered shortcut to Login and the full survey. The full
 * survey walk ends in Grafica and leaves one row in the local BaseDatos. Each screen is opened
 * with siguiente from the intent its predecessor started, so the screens are reached in the app's
 * real order. The last test checks that each survey screen stops incomplete answers and starts
 * nothing.
 */
package com.example.e_waste

import android.app.Activity
import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.example.e_waste.base_datos.BaseDatos
import com.example.e_waste.encuesta.Encuesta1
import com.example.e_waste.encuesta.Encuesta3
import com.example.e_waste.encuesta.Encuesta6
import com.example.e_waste.encuesta.Encuesta7
import com.example.e_waste.encuesta.Encuesta8
import com.example.e_waste.grafica.Grafica
import com.example.e_waste.login.Login
import com.example.e_waste.slider.Welcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EncuestaTest : PruebaApp() {
    /**
     * Uses performClick so the boxes' click listeners run as they would on a tap.
     */
    private fun Activity.marcar(vararg ids: Int) = ids.forEach { findViewById<CheckBox>(it).performClick() }

    @Test
    fun elSliderTerminaEnMainActivityYNoVuelveAMostrarse() {
        val welcome = abrir(Welcome::class.java)
        val texto = welcome.findViewById<TextView>(R.id.slide_texto)
        val vistos = mutableListOf(texto.text.toString())
        while (siguienteClase(welcome) == null) {
            welcome.clic(R.id.btn_siguiente)
            vistos.add(texto.text.toString())
        }
        assertEquals(welcome.resources.getStringArray(R.array.slides).toList(), vistos.distinct())
        assertTrue(prefs.isNotFirstTime())
    }

    @Test
    fun quienYaEstaRegistradoVaAlLogin() {
        val encuesta = abrir(Encuesta1::class.java)
        // The negative button means the user is already registered: it must open Login and set
        // every setup flag checked below.
        pulsar(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(Login::class.java.name, siguienteClase(encuesta))
        assertTrue(prefs.registeredUser() && prefs.firstTimeSurvey() && prefs.surveySending() && prefs.videoWatched())
        assertTrue(prefs.registryCompleted() && prefs.registrySent() && prefs.firstViewDisclaymer())
    }

    @Test
    fun laEncuestaGuardaCadaRespuestaYTerminaEnLaGrafica() {
        val e1 = abrir(Encuesta1::class.java)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        e1.clic(R.id.continuar1)
        val eje1 = siguiente(e1)
        eje1.clic(R.id.continuarEnc)

        val e3 = siguiente(eje1)
        e3.escribir(R.id.email, "ana@correo.mx")
        // Position 5 is chosen and then reported without a view; the "other occupation" text typed
        // next is stored as ocupacion.
        e3.elegir(R.id.pregunta0sp, 5)
        e3.elegirSinVista(R.id.pregunta0sp)
        e3.escribir(R.id.otraocupacion, "Artesana")
        e3.elegir(R.id.pregunta1sp, 2)
        e3.clic(R.id.continuar3)

        val e4 = siguiente(e3)
        e4.elegir(R.id.pregunta4sp, 0)
        e4.elegir(R.id.pregunta5sp, 1)
        e4.elegir(R.id.pregunta6sp, 3)
        e4.clic(R.id.continuar4)
        val e5 = siguiente(e4)
        e5.clic(R.id.continuar5)
        val eje2 = siguiente(e5)
        eje2.clic(R.id.continuarEnc2)

        val e6 = siguiente(eje2)
        e6.elegir(R.id.pregunta9sp, 4)
        // 10a and 10f are checked, and 10f requires the "other company" text, stored as otra1.
        e6.marcar(R.id.pregunta10achk, R.id.pregunta10fchk, R.id.pregunta11bchk, R.id.pregunta13achk)
        e6.escribir(R.id.otraempresa, "Tianguis")
        e6.clic(R.id.continuar6)
        val eje3 = siguiente(e6)
        eje3.clic(R.id.continuarEnc3)

        val e7 = siguiente(eje3)
        e7.marcar(R.id.pregunta14dchk)
        // Setting the progress must update its label, e.g. 40 shows "40/100"; the value is stored
        // as responsable1.
        e7.findViewById<SeekBar>(R.id.pregunta15skba).progress = 40
        assertEquals("40/100", e7.findViewById<TextView>(R.id.infoskba15).text.toString())
        e7.elegir(R.id.pregunta16sp, 0)
        e7.clic(R.id.continuar7)

        val e8 = siguiente(e7)
        e8.findViewById<SeekBar>(R.id.pregunta17skbb).progress = 60
        e8.elegir(R.id.pregunta19sp, 1)
        e8.elegirSinVista(R.id.pregunta19sp)
        e8.escribir(R.id.otroconocer, "Diagnóstico municipal")
        e8.clic(R.id.finalizarenc)
        assertEquals(Grafica::class.java.name, siguienteClase(e8))
        assertTrue(prefs.firstTimeSurvey())

        // Selects the survey table's columns in a fixed order so they can be compared with one
        // list.
        val c = BaseDatos(e8).readableDatabase.rawQuery("SELECT email,id_ocupacion,ocupacion,id_edad,id_raeep,id_raeeco,id_raeeto," +
                "saber1,saber2,id_raeer,id_raeek,empresa1,empresa2,otra1,manejo2,id_raeegar,genera1,forma_reci4,responsable1," +
                "id_raeedo,nivel2,id_raeeprev,diag_conocer,diagnostico,estatus_enviado FROM encuesta", null)
        assertEquals(1, c.count)
        c.moveToFirst()
        // Spinner positions are stored plus one: occupation 5 gives "6", age 2 gives "3" and
        // question 9 position 4 gives "5". Checkboxes are stored as "true" or "false", and
        // estatus_enviado is still "false".
        assertEquals(listOf("ana@correo.mx", "6", "Artesana", "3", "1", "2", "4", "2", "2", "3", "5", "true", "false", "Tianguis",
            "true", "5", "true", "true", "40", "1", "60", "3", "Si", "Diagnóstico municipal", "false"),
            (0 until c.columnCount).map { c.getString(it) })
    }

    @Test
    fun cadaPantallaDetieneLasRespuestasIncompletas() {
        val e3 = abrir(Encuesta3::class.java)
        // "ana@" is rejected, but an empty email is accepted, since the next stop is the missing
        // occupation text.
        e3.escribir(R.id.email, "ana@")
        e3.clic(R.id.continuar3)
        assertNotNull(e3.findViewById<EditText>(R.id.email).error)
        e3.escribir(R.id.email, "")
        e3.elegir(R.id.pregunta0sp, 5)
        e3.elegirSinVista(R.id.pregunta0sp)
        e3.clic(R.id.continuar3)
        assertNotNull(e3.findViewById<EditText>(R.id.otraocupacion).error)
        assertNull(siguienteClase(e3))

        val e6 = abrir(Encuesta6::class.java)
        // With nothing checked, question 10's error is shown on its 10e box.
        e6.clic(R.id.continuar6)
        assertEquals(e6.msjChkb, e6.findViewById<CheckBox>(R.id.pregunta10echk).error)
        // Checking 10f needs the otraempresa text; once it is filled, the next stop is question
        // 11, shown on 11a.
        e6.marcar(R.id.pregunta10fchk)
        e6.clic(R.id.continuar6)
        assertEquals(e6.msjEdText, e6.findViewById<EditText>(R.id.otraempresa).error)
        e6.escribir(R.id.otraempresa, "Tianguis")
        e6.clic(R.id.continuar6)
        assertEquals(e6.msjChkb, e6.findViewById<CheckBox>(R.id.pregunta11achk).error)
        assertNull(siguienteClase(e6))

        val e7 = abrir(Encuesta7::class.java)
        e7.clic(R.id.continuar7)
        assertEquals(e7.msjChkb, e7.findViewById<CheckBox>(R.id.pregunta14achk).error)
        assertNull(siguienteClase(e7))

        val e8 = abrir(Encuesta8::class.java)
        // Position 1 of question 19 enables otroconocer, and leaving it empty stops the finish
        // button with msjEdText.
        e8.elegir(R.id.pregunta19sp, 1)
        e8.elegirSinVista(R.id.pregunta19sp)
        assertTrue(e8.findViewById<EditText>(R.id.otroconocer).isEnabled)
        e8.clic(R.id.finalizarenc)
        assertEquals(e8.msjEdText, e8.findViewById<EditText>(R.id.otroconocer).error)
        assertNull(siguienteClase(e8))
    }
}
