/*
 * Starts the app as a phone would, against the local server, and only reports what it sees. It
 * prints the name of the screen that opened and its visible texts, and saves a picture of that
 * screen to target/pantalla.png. If MainActivity started another activity, that one is opened and
 * reported instead.
 */
package com.example.e_waste

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

// Arranque de la app como en un teléfono (no es una prueba: no comprueba nada).
// mvn -B test -Dtest=Arranque
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Arranque {
    @Test
    fun arrancar() {
        // preparar starts the server through puerto and redirects the app URLs; the finally block
        // stops that process even if drawing fails.
        ServidorPrueba.preparar()
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Runs main-looper work scheduled within two seconds, so delayed start-up steps can
            // launch the next screen before it is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val pantalla = if (shadowOf(main).peekNextStartedActivity() == null) main else siguiente(main)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            println("Pantalla abierta: " + pantalla.javaClass.name)
            val raiz = pantalla.window.decorView
            textos(raiz).forEach { println("  " + it) }
            val imagen = Bitmap.createBitmap(raiz.width, raiz.height, Bitmap.Config.ARGB_8888)
            raiz.draw(Canvas(imagen))
            val archivo = File("target/pantalla.png")
            archivo.outputStream().use { imagen.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Imagen de la pantalla: " + archivo.absolutePath)
        } finally {
            ServidorPrueba.detener()
        }
    }

    /**
     * Collects texts depth-first in child order and skips any view that is not VISIBLE together
     * with its whole subtree; only non-blank TextView texts, buttons included, are kept.
     */
    private fun textos(vista: View): List<String> = when {
        vista.visibility != View.VISIBLE -> emptyList()
        vista is TextView -> listOf(vista.text.toString()).filter { it.isNotBlank() }
        vista is ViewGroup -> (0 until vista.childCount).flatMap { textos(vista.getChildAt(it)) }
        else -> emptyList()
    }
}
