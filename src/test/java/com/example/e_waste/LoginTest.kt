package com.example.e_waste

import com.example.e_waste.encuesta.Encuesta1
import com.example.e_waste.generador.Generador
import com.example.e_waste.login.Login
import com.example.e_waste.reciclador.Reciclador
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class LoginTest : PruebaApp() {
    private fun entrar(usuario: String, pass: String): Login {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.escribir(R.id.userlogin, usuario)
        login.escribir(R.id.passlogin, pass)
        login.clic(R.id.SendLogin)
        return login
    }

    @Test
    fun cadaUsuarioEntraASuPerfilConSuSesionGuardada() {
        val id = ServidorPrueba.registrar("1", "login_reci", "140390001")
        assertEquals(Reciclador::class.java.name, siguienteClase(entrar("login_reci", "clave1")))
        assertEquals(listOf(id, "14", "14039", "140390001", "1"),
            listOf(prefs.userIsLogin(), prefs.userEnt(), prefs.userMpio(), prefs.userLoc(), prefs.userType()))

        ServidorPrueba.registrar("2", "login_gen", "150330001")
        assertEquals(Generador::class.java.name, siguienteClase(entrar(" login_gen ", "clave1")))
        assertEquals(listOf("15033", "2"), listOf(prefs.userMpio(), prefs.userType()))
    }

    @Test
    fun losMensajesDelServidorSeMuestranYNoHaySesion() {
        ServidorPrueba.registrar("2", "login_baja", "150330001", "estatus" to "0")
        val casos = mapOf(
            ("" to "") to "Por favor, escriba su nombre de usuario y contraseña",
            ("login_baja" to "") to "Por favor, escriba su contraseña",
            ("login_baja" to "mala") to "Usuario y/o contraseña no válidos",
            ("nadie" to "clave1") to "Usuario y/o contraseña no válidos",
            ("login_baja" to "clave1") to "Lo sentimos, usuario dado de baja"
        )
        for ((datos, mensaje) in casos) {
            assertNull(siguienteClase(entrar(datos.first, datos.second)))
            assertEquals(mensaje, ShadowToast.getTextOfLatestToast().substring(1))
        }
        assertEquals("", prefs.userIsLogin())
    }

    @Test
    fun hacerEncuestaAbreLaEncuesta() {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.clic(R.id.hacerenc)
        assertEquals(Encuesta1::class.java.name, siguienteClase(login))
    }

    @Test
    fun unaRespuestaVaciaFallidaOAjenaNoAbreSesion() {
        val ajena = Login.urlLogin.replace("login/login.php", "select/listStates.php")
        conRespuestaVacia { vacia ->
            for (url in listOf(vacia, "http://127.0.0.1:1/", ajena)) conUrl(url, Login.Companion::urlLogin) {
                assertNull(siguienteClase(entrar("login_x", "clave1")))
            }
        }
        assertEquals("", prefs.userIsLogin())
    }
}
