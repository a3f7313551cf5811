package com.example.e_waste

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.example.e_waste.generador.Generador
import com.example.e_waste.generador.UpdateGenerador
import com.example.e_waste.grafica.Grafica
import com.example.e_waste.login.Login
import com.example.e_waste.reciclador.Reciclador
import com.example.e_waste.reciclador.UpdateReciclador
import com.example.e_waste.registro.ListasUbicacion
import com.example.e_waste.registro.RegistroGenerador
import com.example.e_waste.registro.RegistroReciclador
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections
import kotlin.reflect.KMutableProperty0

// Arranca stubs/server una vez por JVM en un puerto libre y apunta a él las URL de la app.
object ServidorPrueba {
    /**
     * The list lives in the system properties, not in this object. That way the JVM keeps one list
     * even if this object is loaded more than once.
     */
    @Suppress("UNCHECKED_CAST")
    val lineas = System.getProperties().getOrPut("datamovil.lineas") {
        Collections.synchronizedList(ArrayList<String>())
    } as MutableList<String>

    /**
     * The first read of the port starts the server. The port is then kept in a system property for
     * the rest of the JVM.
     */
    val puerto: Int
        get() = System.getProperty("datamovil.puerto")?.toInt() ?: iniciar()

    private fun iniciar(): Int {
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Port 0 lets the stub pick a free port. Its error output is merged into the stream read
        // below.
        val proceso = ProcessBuilder(java, "stubs/server/DataMovil.java", "0").redirectErrorStream(true).start()
        // The shutdown hook stops the server if detener is never called.
        Runtime.getRuntime().addShutdownHook(Thread { proceso.destroy() })
        System.getProperties()["datamovil.proceso"] = proceso
        val lector = proceso.inputStream.bufferedReader()
        // Blocks until the ready line appears and takes its last word as the port, e.g. a line
        // ending " 40123" gives 40123. If the output ends first, first throws
        // NoSuchElementException.
        val puerto = generateSequence { lector.readLine() }.first { it.startsWith("DataMovil escucha") }.substringAfterLast(' ').toInt()
        // A daemon thread keeps draining the output into lineas, so the server never stalls on a
        // full pipe and the JVM can still exit.
        Thread { lector.forEachLine { lineas.add(it) } }.apply { isDaemon = true }.start()
        System.setProperty("datamovil.puerto", puerto.toString())
        return puerto
    }

    /**
     * Once the port property is cleared, the next read of puerto starts a new server.
     */
    fun detener() {
        (System.getProperties().remove("datamovil.proceso") as Process?)?.destroy()
        System.clearProperty("datamovil.puerto")
    }

    // Lo que haría el teléfono: crear el proveedor de Picasso del manifiesto; y las URL apuntan al servidor local
    fun preparar() {
        // The authority must match the one declared for PicassoProvider.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.example.e_waste.com.squareup.picasso")
        val local = { url: String -> url.replace(Regex("^https?://[^/]+"), "http://127.0.0.1:$puerto") }
        Login.urlLogin = local(Login.urlLogin)
        Grafica.urlInsertEncuesta = local(Grafica.urlInsertEncuesta)
        Generador.urlCatalogo = local(Generador.urlCatalogo)
        Reciclador.urlCatalogoG = local(Reciclador.urlCatalogoG)
        RegistroGenerador.urlRegistro = local(RegistroGenerador.urlRegistro)
        RegistroReciclador.urlRegistro = local(RegistroReciclador.urlRegistro)
        ListasUbicacion.urlEstados = local(ListasUbicacion.urlEstados)
        ListasUbicacion.urlMunicipios = local(ListasUbicacion.urlMunicipios)
        ListasUbicacion.urlLocalidades = local(ListasUbicacion.urlLocalidades)
        UpdateGenerador.urlInfo = local(UpdateGenerador.urlInfo)
        UpdateGenerador.urlActualizar = local(UpdateGenerador.urlActualizar)
        UpdateReciclador.urlInfo = local(UpdateReciclador.urlInfo)
        UpdateReciclador.urlActualizar = local(UpdateReciclador.urlActualizar)
        UpdateReciclador.urlLogo = local(UpdateReciclador.urlLogo)
    }

    // Llamada directa al servidor, para preparar datos o comprobar lo que guardó
    fun post(ruta: String, vararg campos: Pair<String, Any>): String =
        RequesHandler().sendPost("http://127.0.0.1:$puerto/DataMovil/$ruta", JSONObject(mapOf(*campos)))!!.substring(1)

    // Registra un usuario con los campos que pide el servidor y devuelve su id (vacío si no puede entrar)
    fun registrar(tipo: String, usuario: String, clvLoc: String, vararg otros: Pair<String, Any>): String {
        // clvLoc needs at least 5 characters. Pairs in otros come last, so in the map they replace
        // common fields with the same key, e.g. estatus 0.
        val comunes = arrayOf("email" to "$usuario@correo.mx", "empresa_persona" to "Empresa $usuario", "codigo_postal" to "45000",
            "clv_entidad" to clvLoc.substring(0, 2), "clv_mpio" to clvLoc.substring(0, 5), "clv_loc" to clvLoc, "latitud" to "20.6",
            "longitud" to "-103.3", "estatus" to "1", "nombre_usuario" to usuario, "contrasenia" to "clave1")
        // Any tipo other than 2 registers a recycler.
        val ruta = if (tipo == "2") "insert/insertGenerator.php" else "insert/insertRecycler.php"
        // Recyclers also send chkap1 to chkap23, with only the first two set to 1.
        val extra = if (tipo == "2") arrayOf("num_tel" to "3311112222") else arrayOf("calle" to "Av. Juárez", "num_ext" to "10",
            "num_int" to "", "colonia" to "Centro", "tel_celular" to "3312345678", "tel_fijo" to "3387654321",
            "email_publico" to "pub$usuario@correo.mx", "url_web" to "web.mx", "url_facebook" to "fb.com/$usuario") +
            (1..23).map { "chkap$it" to if (it <= 2) "1" else "0" }
        // check throws IllegalStateException for any reply other than the success text.
        check(post(ruta, *comunes, *extra, *otros) == "Registro exitoso")
        val login = post("login/login.php", "user" to usuario, "pass" to "clave1")
        // A reply that does not start with a brace counts as a failed login and yields an empty
        // id.
        return if (login.startsWith("{")) JSONObject(login).getJSONArray("usuario").getJSONObject(0).getString("id") else ""
    }
}

// Corre lo pendiente del hilo principal, cuadros de dibujo incluidos
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

// Abre la actividad que la actividad dada inició, como lo haría el sistema
fun siguiente(actividad: Activity): Activity {
    // nextStartedActivity removes the intent it returns, so a later call sees the next one.
    val intent: Intent = shadowOf(actividad).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val clase = Class.forName(intent.component!!.className) as Class<Activity>
    // The activity is built with the same intent, so its extras reach onCreate.
    return Robolectric.buildActivity(clase, intent).setup().get().also { idle() }
}

fun <T : Activity> abrir(clase: Class<T>): T = Robolectric.buildActivity(clase).setup().get().also { idle() }

// Elige una opción del Spinner como lo haría el usuario (con su pasada de dibujo)
fun Activity.elegir(id: Int, posicion: Int) {
    // With animate false the selection applies at once, and idle lets the listener fire.
    findViewById<Spinner>(id).setSelection(posicion, false)
    idle()
}

// La selección que el sistema avisa sin vista, como al restaurar el estado
fun Activity.elegirSinVista(id: Int) = findViewById<Spinner>(id).let { it.onItemSelectedListener!!.onItemSelected(it, null, it.selectedItemPosition, 0) }

/**
 * This also consumes the started intent, so siguiente cannot open that same start afterwards.
 */
fun siguienteClase(actividad: Activity): String? = shadowOf(actividad).nextStartedActivity?.component?.className

fun Activity.escribir(id: Int, texto: String) = findViewById<EditText>(id).setText(texto)

fun Activity.clic(id: Int) {
    // idle runs whatever the click handler posted before the test checks the result.
    findViewById<android.view.View>(id).performClick()
    idle()
}

/**
 * Throws if no dialog has been shown or the latest one is not an androidx AlertDialog.
 */
fun dialogo(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun pulsar(boton: Int) {
    dialogo().getButton(boton).performClick()
    idle()
}

// Mientras corre la prueba, las URL dadas apuntan a otra dirección
fun conUrl(url: String, vararg urls: KMutableProperty0<String>, prueba: () -> Unit) {
    // All old values are saved before any is changed, and finally restores them even when the test
    // fails.
    val antes = urls.map { it.get() }
    urls.forEach { it.set(url) }
    try { prueba() } finally { urls.forEachIndexed { i, u -> u.set(antes[i]) } }
}

// Un servidor que contesta sin cuerpo; la prueba recibe su dirección
fun conRespuestaVacia(prueba: (String) -> Unit) {
    // Port 0 picks a free port, and a length of -1 sends the headers with no body.
    val servidor = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    servidor.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
    servidor.start()
    try { prueba("http://127.0.0.1:${servidor.address.port}/") } finally { servidor.stop(0) }
}
