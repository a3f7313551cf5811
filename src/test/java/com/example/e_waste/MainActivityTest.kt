package com.example.e_waste

import android.content.DialogInterface
import android.os.Looper
import com.example.e_waste.encuesta.Encuesta1
import com.example.e_waste.generador.Generador
import com.example.e_waste.grafica.Grafica
import com.example.e_waste.login.Login
import com.example.e_waste.reciclador.Reciclador
import com.example.e_waste.registro.InicioRegistro
import com.example.e_waste.registro.RegistroGenerador
import com.example.e_waste.registro.RegistroReciclador
import com.example.e_waste.slider.App
import com.example.e_waste.slider.Welcome
import com.example.e_waste.video.Video
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MainActivityTest : PruebaApp() {
    private fun arrancar(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return main
    }

    @Test
    fun instalacionNuevaMuestraSplashYLuegoWelcome() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(main).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(Welcome::class.java.name, siguienteClase(main))
    }

    @Test
    fun encuestaPendienteAbreElDialogoYLuegoEncuesta1() {
        prefs.setNotFirstTime(true)
        val main = arrancar()
        assertNull(siguienteClase(main))
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Encuesta1::class.java.name, siguienteClase(main))
    }

    private fun caso(pantalla: Class<*>, estado: ApplicationPrefs.() -> Unit) = estado to pantalla

    @Test
    fun cadaEstadoDeLasPreferenciasLlevaASuPantalla() {
        val casos = listOf(
            caso(Login::class.java) { setRegisteredUser(true) },
            caso(Grafica::class.java) { setFirstTimeSurvey(true) },
            caso(Video::class.java) { setFirstTimeSurvey(true); setSurveySending(true) },
            caso(InicioRegistro::class.java) { setFirstTimeSurvey(true); setSurveySending(true); setVideoWatched(true) },
            caso(RegistroReciclador::class.java) { setFirstTimeSurvey(true); setSurveySending(true); setVideoWatched(true); setRegistryUser("Reciclador"); setRegistryCompleted(true) },
            caso(RegistroGenerador::class.java) { setFirstTimeSurvey(true); setSurveySending(true); setVideoWatched(true); setRegistryUser("Generador"); setRegistryCompleted(true) },
            caso(Login::class.java) { setFirstTimeSurvey(true); setSurveySending(true); setVideoWatched(true); setRegistryCompleted(true); setRegistrySent(true) },
            caso(Reciclador::class.java) { setRegisteredUser(true); setFirstTimeSurvey(true); setSurveySending(true); setVideoWatched(true); setRegistryCompleted(true)
                setRegistrySent(true); setUserLogin("7"); setUserType("1") },
            caso(Generador::class.java) { setRegisteredUser(true); setFirstTimeSurvey(true); setSurveySending(true); setVideoWatched(true); setRegistryCompleted(true)
                setRegistrySent(true); setUserLogin("8"); setUserType("2") }
        )
        for ((estado, esperada) in casos) {
            App.self().getSharedPreferences(Constants.APPLICATION_PREFS, 0).edit().clear().commit()
            prefs.setNotFirstTime(true)
            prefs.estado()
            assertEquals(esperada.name, siguienteClase(arrancar()))
        }
    }
}
