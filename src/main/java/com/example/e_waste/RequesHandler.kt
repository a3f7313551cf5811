/*
 * Sends a JSONObject to a URL as a form-encoded HTTP POST and returns the reply body as UTF-8
 * text. sendPost turns each key and value into key=value pairs through codificarParametros, writes
 * them, then reads the whole reply. Network and HTTP errors are thrown to the caller, and every
 * caller shown wraps the call in try/catch.
 */
package com.example.e_waste

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// Envía los datos al servicio DataMovil como formulario (POST) y devuelve el texto de la respuesta.
class RequesHandler {
    fun sendPost(url: String, params: JSONObject): String? {
        val conexion = URL(url).openConnection() as HttpURLConnection
        try {
            conexion.requestMethod = "POST"
            conexion.doOutput = true
            // Both timeouts are in milliseconds, so a stalled connect or a stalled read fails with
            // an exception after 15 seconds.
            conexion.connectTimeout = 15000
            conexion.readTimeout = 15000
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            conexion.outputStream.use { it.write(codificarParametros(params).toByteArray(Charsets.UTF_8)) }
            // getInputStream throws for HTTP error codes, so callers only receive a body for
            // successful replies. disconnect in finally runs both on success and on throw.
            return conexion.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            conexion.disconnect()
        }
    }

    private fun codificarParametros(params: JSONObject): String {
        val campos = ArrayList<String>()
        for (llave in params.keys()) {
            campos.add(URLEncoder.encode(llave, "UTF-8") + "=" + URLEncoder.encode(params.get(llave).toString(), "UTF-8"))
        }
        return campos.joinToString("&")
    }
}
