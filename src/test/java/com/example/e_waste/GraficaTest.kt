package com.example.e_waste

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.widget.TextView
import com.example.e_waste.base_datos.BaseDatos
import com.example.e_waste.encuesta.Encuesta3
import com.example.e_waste.grafica.Grafica
import com.example.e_waste.slider.App
import com.example.e_waste.video.Video
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GraficaTest : PruebaApp() {
    // Una encuesta terminada, con las respuestas que puntúan las gráficas
    private fun guardarEncuesta(conciencia: Int, kilos: Int, lugar: Int, periodo: Int, prevencion: Int) {
        val bd = BaseDatos(App.self()).writableDatabase
        bd.execSQL("DELETE FROM encuesta")
        bd.execSQL("INSERT INTO encuesta(id_encuesta,email,id_ocupacion,ocupacion,id_edad,id_raeec,id_raeea,id_raeep,id_raeeco,id_raeeto,id_raeer," +
                "id_raeek,id_raeegar,id_raeedo,id_raeeprev,saber1,saber2,saber3,saber4,saber5,empresa1,empresa2,empresa3,empresa4," +
                "empresa5,otra1,manejo1,manejo2,manejo3,manejo4,manejo5,otra2,genera1,genera2,genera3,genera4,genera5,genera6," +
                "forma_reci1,forma_reci2,forma_reci3,forma_reci4,forma_reci5,otra3,responsable1,responsable2,responsable3," +
                "responsable4,responsable5,responsable6,nivel1,nivel2,nivel3,nivel4,nivel5,diag_conocer,diagnostico,estatus," +
                "estatus_enviado) VALUES(1,'luis@correo.mx',1,'',2,1,1,$conciencia,$conciencia,$conciencia,3,$kilos,$lugar,$periodo," +
                "$prevencion,1,2,2,2,2,'true','false','false','false','false','','false','true','false','false','false','','true'," +
                "'false','false','false','false','false','false','false','false','true','false','',10,20,30,40,50,60,5,15,25,35,45," +
                "'No','','true','false')")
        bd.close()
    }

    private fun encuestasGuardadas() = BaseDatos(App.self()).readableDatabase.rawQuery("SELECT * FROM encuesta", null).count

    @Test
    fun lasRespuestasSePuntuanSegunSuValor() {
        val conciencia = listOf(100f, 75f, 50f, 25f, 0f)
        val solucion = listOf(100f, 75f, 50f, 25f, 0f)
        for (v in 1..5) {
            guardarEncuesta(v, v, 6 - v, v, v)
            val grafica = Robolectric.buildActivity(Grafica::class.java).setup().get()
            assertEquals(conciencia[v - 1], grafica.resCon, 0.001f)
            assertEquals(25f * (v - 1), grafica.resResi, 0.001f)
            assertEquals(solucion[v - 1], grafica.resSolPrev, 0.001f)
            val c = BaseDatos(grafica).readableDatabase.rawQuery("SELECT conciencia,reciclado,solu_prev FROM encuesta", null)
            c.moveToFirst()
            assertEquals(listOf(grafica.resCon, grafica.resResi, grafica.resSolPrev), (0..2).map { c.getFloat(it) })
        }
    }

    @Test
    fun enviarLaEncuestaLaBorraYSigueAlVideo() {
        guardarEncuesta(2, 3, 1, 2, 4)
        val grafica = Robolectric.buildActivity(Grafica::class.java).setup().get()
        grafica.clic(R.id.guardarEncuesta)
        assertEquals(grafica.getString(R.string.titulo_dialog2), dialogo().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertTrue(ServidorPrueba.lineas.contains("encuesta ${ServidorPrueba.lineas.count { it.startsWith("encuesta") }} de luis@correo.mx: " +
                "conciencia 75.0, reciclado 75.0, solución y prevención 50.0"))
        assertTrue(prefs.surveySending())
        assertEquals(0, encuestasGuardadas())
        assertEquals(Video::class.java.name, siguienteClase(grafica))

        // Una nueva encuesta, después de la enviada, vuelve a quedar en la fila 1
        val e3 = Robolectric.buildActivity(Encuesta3::class.java).setup().get()
        e3.escribir(R.id.email, "luis@correo.mx")
        e3.clic(R.id.continuar3)
        assertEquals(1, BaseDatos(e3).readableDatabase.rawQuery("SELECT * FROM encuesta WHERE id_encuesta=1", null).count)
    }

    @Test
    fun sinInternetLaEncuestaNoSeEnvia() {
        guardarEncuesta(1, 1, 1, 1, 1)
        val cm = App.self().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val grafica = Robolectric.buildActivity(Grafica::class.java).setup().get()
        grafica.clic(R.id.guardarEncuesta)
        assertEquals(grafica.getString(R.string.titulo_dialog), dialogo().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        pulsar(DialogInterface.BUTTON_POSITIVE)
        assertTrue(!prefs.surveySending())
        assertEquals(1, encuestasGuardadas())
        assertNull(siguienteClase(grafica))
    }
}
