package com.example.e_waste

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.VideoView
import com.example.e_waste.base_datos.BaseDatos
import com.example.e_waste.login.Login
import com.example.e_waste.registro.InicioRegistro
import com.example.e_waste.registro.RegistroGenerador
import com.example.e_waste.registro.RegistroReciclador
import com.example.e_waste.slider.App
import com.example.e_waste.video.Video
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class RegistroTest : PruebaApp() {
    private val conectividad get() = App.self().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun llenarGenerador(gen: RegistroGenerador, usuario: String) {
        gen.elegir(R.id.estadogen, 1)
        gen.elegir(R.id.municipiogen, 1)
        gen.escribir(R.id.emailgen, "$usuario@correo.mx")
        gen.escribir(R.id.nombregen, "Oficinas $usuario")
        gen.escribir(R.id.cpgen, "45010")
        gen.escribir(R.id.latgen, "20.723456")
        gen.escribir(R.id.longgen, "-103.387654")
        gen.escribir(R.id.telgen, "3311223344")
        gen.escribir(R.id.nomusergen, usuario)
        gen.escribir(R.id.passusergen, "secreta")
        gen.escribir(R.id.passrepgen, "secreta")
    }

    private fun llenarReciclador(reci: RegistroReciclador, usuario: String) {
        reci.elegir(R.id.estadoreci, 2)
        mapOf(R.id.emailreci to "$usuario@correo.mx", R.id.nombrereci to "Recicla $usuario", R.id.callereci to "Hidalgo",
            R.id.numextreci to "5", R.id.coloniareci to "Centro", R.id.cpreci to "50000", R.id.latreci to "19.347021", R.id.longreci to "-99.652183", R.id.celreci to "7221234567",
            R.id.telreci to "7227654321", R.id.emailpub to "contacto@recicla.mx", R.id.urlwebreci to "$usuario.mx",
            R.id.urlfacebook to "fb.com/$usuario", R.id.nomusereci to usuario, R.id.passusereci to "secreta",
            R.id.passrepreci to "secreta").forEach { (id, texto) -> reci.escribir(id, texto) }
    }

    private fun infoServidor(tipo: String, usuario: String): JSONObject {
        val id = JSONObject(ServidorPrueba.post("login/login.php", "user" to usuario, "pass" to "secreta"))
            .getJSONArray("usuario").getJSONObject(0).getString("id")
        val ruta = if (tipo == "generador") "select/infoGenerator.php" else "select/infoRecycler.php"
        return JSONObject(ServidorPrueba.post(ruta, "id" to id)).getJSONArray(tipo).getJSONObject(0)
    }

    @Test
    fun elVideoOmitidoOTerminadoLlevaAlRegistro() {
        val video = abrir(Video::class.java)
        assertTrue(shadowOf(video.findViewById<VideoView>(R.id.video)).videoURIString.endsWith("/raw/noticiero"))
        video.clic(R.id.omitir)
        assertTrue(prefs.videoWatched())
        assertEquals(InicioRegistro::class.java.name, siguienteClase(video))

        prefs.setVideoWatched(false)
        val terminado = abrir(Video::class.java)
        shadowOf(terminado.findViewById<VideoView>(R.id.video)).onCompletionListener.onCompletion(null)
        assertTrue(prefs.videoWatched())
        assertEquals(InicioRegistro::class.java.name, siguienteClase(terminado))

        // Al salir y volver, el video sigue donde iba
        val reproductor = Robolectric.buildActivity(Video::class.java).setup()
        val vista = reproductor.get().findViewById<VideoView>(R.id.video)
        vista.seekTo(5000)
        reproductor.pause().stop().restart().start().resume()
        shadowOf(vista).onPreparedListener.onPrepared(null)
        assertEquals(5000, vista.currentPosition)
    }

    @Test
    fun elAvisoDePrivacidadSeMuestraUnaVezYSeEligeElPerfil() {
        val inicio = abrir(InicioRegistro::class.java)
        assertTrue(dialogo().isShowing)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertTrue(prefs.firstViewDisclaymer())
        inicio.clic(R.id.recicladorRe)
        assertEquals(RegistroReciclador::class.java.name, siguienteClase(inicio))

        val mostrados = ShadowDialog.getShownDialogs().size
        val otraVez = abrir(InicioRegistro::class.java)
        assertEquals(mostrados, ShadowDialog.getShownDialogs().size)
        otraVez.clic(R.id.generadorRe)
        assertEquals(RegistroGenerador::class.java.name, siguienteClase(otraVez))
    }

    @Test
    fun elGeneradorSeRegistraConSuUbicacionYVaAlLogin() {
        val gen = abrir(RegistroGenerador::class.java)
        assertEquals(4, gen.findViewById<Spinner>(R.id.estadogen).count)
        llenarGenerador(gen, "oficinas_zapopan")
        assertEquals(listOf("14", "14120", "141200001"), listOf(gen.clv_entidad, gen.clv_municipio, gen.clv_localidad))
        gen.clic(R.id.registrargen)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Login::class.java.name, siguienteClase(gen))
        assertTrue(prefs.registryCompleted() && prefs.registrySent())
        assertEquals("Generador", prefs.registryUser())

        val guardado = BaseDatos(gen).readableDatabase.rawQuery("SELECT nombre_usuario,clv_loc FROM generador", null)
        guardado.moveToFirst()
        assertEquals(listOf("oficinas_zapopan", "141200001"), listOf(guardado.getString(0), guardado.getString(1)))
        val info = infoServidor("generador", "oficinas_zapopan")
        assertEquals(listOf("oficinas_zapopan@correo.mx", "Oficinas oficinas_zapopan", "141200001", "3311223344", "20.723456", "-103.387654"),
            listOf(info.getString("email"), info.getString("nombre"), info.getString("loc"), info.getString("tel"), info.getString("lat"), info.getString("long")))
    }

    @Test
    fun elRecicladorSeRegistraConSusAparatos() {
        val reci = abrir(RegistroReciclador::class.java)
        llenarReciclador(reci, "recicla_toluca")
        reci.findViewById<CheckBox>(R.id.aparato3).isChecked = true
        reci.findViewById<CheckBox>(R.id.aparato20).isChecked = true
        reci.clic(R.id.registrarreci)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Login::class.java.name, siguienteClase(reci))
        assertTrue(prefs.registryCompleted() && prefs.registrySent())
        assertEquals("Reciclador", prefs.registryUser())

        val info = infoServidor("reciclador", "recicla_toluca")
        assertEquals(listOf("151060001", "Hidalgo", "7221234567", "7227654321", "contacto@recicla.mx", "19.347021", "-99.652183"),
            listOf(info.getString("loc"), info.getString("calle"), info.getString("cel"), info.getString("tel"), info.getString("emailPub"),
                info.getString("lat"), info.getString("long")))
        assertEquals((1..23).filter { it == 3 || it == 20 }, (1..23).filter { info.getString("chkap$it") == "1" })
    }

    @Test
    fun elRegistroDelGeneradorRevisaSusCampos() {
        val gen = abrir(RegistroGenerador::class.java)
        llenarGenerador(gen, "revisado")
        gen.escribir(R.id.emailgen, "revisado@")
        gen.clic(R.id.registrargen)
        assertEquals(gen.msjEmail, gen.findViewById<EditText>(R.id.emailgen).error)
        gen.escribir(R.id.emailgen, "revisado@correo.mx")
        gen.escribir(R.id.passrepgen, "otra")
        gen.clic(R.id.registrargen)
        assertEquals(gen.msjPass, gen.findViewById<EditText>(R.id.passusergen).error)
        gen.escribir(R.id.passrepgen, "secreta")
        gen.escribir(R.id.latgen, "")
        gen.clic(R.id.registrargen)
        assertEquals(gen.getString(R.string.llenar_campos), ShadowToast.getTextOfLatestToast())
        gen.escribir(R.id.latgen, "20.7")
        gen.escribir(R.id.nombregen, "")
        gen.clic(R.id.registrargen)
        assertEquals(gen.getString(R.string.llenar_campos), ShadowToast.getTextOfLatestToast())
        assertNull(siguienteClase(gen))
        assertFalse(prefs.registryCompleted())
    }

    @Test
    fun elRegistroDelRecicladorRevisaSusCampos() {
        val reci = abrir(RegistroReciclador::class.java)
        llenarReciclador(reci, "revisado2")
        reci.escribir(R.id.passrepreci, "otra")
        reci.clic(R.id.registrarreci)
        assertEquals(reci.msjPass, reci.findViewById<EditText>(R.id.passrepreci).error)
        reci.escribir(R.id.passrepreci, "secreta")
        reci.escribir(R.id.emailpub, "contacto")
        reci.clic(R.id.registrarreci)
        assertEquals(reci.msjEmail, reci.findViewById<EditText>(R.id.emailpub).error)
        reci.escribir(R.id.emailpub, "contacto@revisado2.mx")
        reci.clic(R.id.registrarreci)
        assertEquals(reci.msjChkb, reci.findViewById<TextView>(R.id.infoapa).error)
        reci.findViewById<CheckBox>(R.id.aparato1).isChecked = true
        reci.escribir(R.id.longreci, "-")
        reci.clic(R.id.registrarreci)
        assertEquals(reci.getString(R.string.llenar_campos2), ShadowToast.getTextOfLatestToast())
        reci.escribir(R.id.longreci, "-99.6")
        reci.escribir(R.id.callereci, "")
        reci.clic(R.id.registrarreci)
        assertEquals(reci.getString(R.string.llenar_campos2), ShadowToast.getTextOfLatestToast())
        assertNull(siguienteClase(reci))
    }

    @Test
    fun unaRespuestaVaciaNoDaPorEnviadoElRegistro() = conRespuestaVacia { vacia ->
        conUrl(vacia, RegistroGenerador.Companion::urlRegistro, RegistroReciclador.Companion::urlRegistro) {
            val gen = abrir(RegistroGenerador::class.java)
            llenarGenerador(gen, "vacio_gen")
            gen.clic(R.id.registrargen)
            pulsar(DialogInterface.BUTTON_POSITIVE)
            val reci = abrir(RegistroReciclador::class.java)
            llenarReciclador(reci, "vacio_reci")
            reci.findViewById<CheckBox>(R.id.aparato1).isChecked = true
            reci.clic(R.id.registrarreci)
            pulsar(DialogInterface.BUTTON_POSITIVE)
            assertNull(siguienteClase(gen) ?: siguienteClase(reci))
            assertFalse(prefs.registrySent())
        }
    }

    @Test
    fun sinInternetElRegistroSeGuardaYSeEnviaAlVolver() {
        val gen = abrir(RegistroGenerador::class.java)
        llenarGenerador(gen, "sin_red")
        val conectada = conectividad.activeNetworkInfo
        shadowOf(conectividad).setActiveNetworkInfo(null)
        gen.clic(R.id.registrargen)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertTrue(prefs.registryCompleted())
        assertFalse(prefs.registrySent())
        assertEquals(1, BaseDatos(gen).readableDatabase.rawQuery("SELECT * FROM generador WHERE nombre_usuario='sin_red'", null).count)

        prefs.setNotFirstTime(true)
        prefs.setFirstTimeSurvey(true)
        prefs.setSurveySending(true)
        prefs.setVideoWatched(true)
        val main = abrir(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        shadowOf(conectividad).setActiveNetworkInfo(conectada)
        val reabierto = siguiente(main)
        assertEquals(RegistroGenerador::class.java, reabierto.javaClass)
        assertEquals(Login::class.java.name, siguienteClase(reabierto))
        assertTrue(prefs.registrySent())
        assertEquals("sin_red@correo.mx", infoServidor("generador", "sin_red").getString("email"))
    }
}
