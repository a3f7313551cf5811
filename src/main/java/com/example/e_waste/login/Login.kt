/*
 * Runs the sign-in screen. The send button reads the trimmed user and password fields and, when
 * prefManager reports a connection, starts infoUser. infoUser posts them as JSON to urlLogin off
 * the main thread and turns each entry of the reply's "usuario" array into a Usuario in arluser.
 * Back on the main thread, onPostExecute shows the raw reply in a toast for the listed server
 * messages or when no user was parsed; otherwise getInfoUser saves the last parsed user to
 * preferences and opens Reciclador or Generador by type. The survey button opens Encuesta1
 * instead, and every exit finishes this activity.
 */
package com.example.e_waste.login

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.ProgressBarHandler
import com.example.e_waste.R
import com.example.e_waste.RequesHandler
import com.example.e_waste.encuesta.Encuesta1
import com.example.e_waste.generador.Generador
import com.example.e_waste.reciclador.Reciclador
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONException
import org.json.JSONObject

class Login : AppCompatActivity() {
    companion object{
        /**
         * Exposed to Java as a plain static field and left mutable, so whatever value it holds
         * when doInBackground runs is the address posted to.
         */
        @JvmField
        var urlLogin:String="https://app-server.example/DataMovil/login/login.php"
    }
    private lateinit var prefManager: ApplicationPrefs
    private lateinit var requesHandler: RequesHandler
    private lateinit var progressBarHandler: ProgressBarHandler
    /**
     * These start empty and are filled by getInfoUser from the last user in arluser.
     */
    var iduser:String=""
    var clventidad:String=""
    var clvmpio:String=""
    var clvloc:String=""
    var tipo:String=""
    var send_user:String=""
    var send_pass:String=""

    /**
     * Cleared in onPreExecute and filled in doInBackground, so it holds only users from the latest
     * reply; onPostExecute uses its emptiness to decide success.
     */
    var arluser=ArrayList<Usuario>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        init()
    }

    /**
     * Called after setContentView because the synthetic view references need the inflated layout.
     */
    fun init() {
        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        progressBarHandler = ProgressBarHandler(this)
        iniciarEncuesta()
        login()
    }

    private fun login() {
        SendLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                send_user = userlogin.text.toString()
                send_user = send_user.trim()

                send_pass = passlogin.text.toString()
                send_pass = send_pass.trim()

                // Without a connection no request is made; only a toast with the dialog title
                // string appears.
                if (prefManager.conexionInternet(this@Login)) {
                    infoUser(send_user, send_pass).execute()
                } else {
                    Toast.makeText(this@Login, R.string.titulo_dialog, Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    /**
     * An inner class so it can reach the activity's handlers and arluser; pass is kept in password
     * for the request body.
     */
    inner class infoUser(var user: String, pass: String):AsyncTask<String,String, String>(){
        var password: String = pass

        override fun onPreExecute() {
            super.onPreExecute()
            progressBarHandler.showProgressBar()
            // Runs on the main thread before the background work, emptying the list so results
            // from an earlier attempt cannot remain.
            arluser.removeAll(arluser)
        }

        override fun doInBackground(vararg strings: String): String {
            return try {
                val datauser=JSONObject()
                datauser.put("user",user)
                datauser.put("pass",password)

                val jsonUser=requesHandler.sendPost(urlLogin, datauser).toString()
                // A blank reply skips parsing and is still returned, leaving arluser empty.
                if(!jsonUser.isBlank()){
                    try{
                        val jsonObjUser=JSONObject(jsonUser)
                        // A reply without this array or with a missing key throws JSONException,
                        // which is only printed; users added before the failure stay in arluser
                        // and the raw reply is still returned.
                        val usuarios = jsonObjUser.getJSONArray("usuario")
                        for (i in  0 until usuarios.length()) {
                            val usuarioObj = usuarios.get(i) as JSONObject
                            var id: String = usuarioObj.getString("id")
                            var clventidad: String = usuarioObj.getString("clventidad")
                            var clvmpio: String = usuarioObj.getString("clvmpio")
                            var clvloc: String = usuarioObj.getString("clvloc")
                            var tipo: String = usuarioObj.getString("tipo")

                            val usuario= Usuario(id, clventidad, clvmpio, clvloc, tipo);

                            arluser.add(usuario)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }else{
                    Log.e("JSON Data","¡No ha recibido ningún dato desde el servidor!")
                }
                // The raw reply, not the parsed users, becomes result; any other exception becomes
                // "Exception: " plus its message instead.
                jsonUser
            }catch (e: Exception){
                "Exception: " + e.message
            }
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            progressBarHandler.hideProgressBar()
            // For a result of "XUsuario no válido\n", trimEnd gives "XUsuario no válido" and
            // drop(1) gives "Usuario no válido", which matches a branch below; the toast still
            // shows the untrimmed result.
            val trimmer = result.trimEnd()
            // the server message is compared without its first character
            var mensaje = trimmer.drop(1)
            if (mensaje == "Por favor, escriba su nombre de usuario y contraseña"){
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else if (mensaje =="Por favor, escriba su nombre de usuario") {
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else if (mensaje ==  "Por favor, escriba su contraseña") {
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else if (mensaje == "Usuario y/o contraseña no válidos") {
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else if (mensaje == "Lo sentimos, usuario dado de baja") {
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else if (mensaje == "Usuario no válido") {
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else if (mensaje == "Estatus no válido") {
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else if (arluser.isEmpty()) {
                Toast.makeText(this@Login.applicationContext,result, Toast.LENGTH_LONG).show()
            }else{
                getInfoUser()
            }
        }
    }

    private fun getInfoUser(){
        // Each pass overwrites the fields, so with several users only the last one's values
        // survive; onPostExecute calls this only with a non-empty list.
        for (i in 0 until arluser.size){
            iduser=arluser.get(i).getIdUser()
            clventidad=arluser.get(i).getClvEntidad()
            clvmpio=arluser.get(i).getClvMpio()
            clvloc=arluser.get(i).getClvLoc()
            tipo=arluser.get(i).getTipoUser()

        }

        setDataInfoUser(iduser, clventidad, clvmpio, clvloc, tipo)
        // Type "1" opens Reciclador; every other value opens Generador.
        if (tipo=="1"){
            iniciarReciclador()
            var toast = Toast.makeText(this, R.string.perfilReci, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }else {
            iniciarGenerador()
            var toast = Toast.makeText(this, R.string.perfilGene, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    /**
     * Saves all five values through prefManager before getInfoUser starts the next activity.
     */
    private fun setDataInfoUser(id:String, ent:String, mpio:String, loc:String, t:String){
        prefManager.setUserLogin(id)
        prefManager.setUserEnt(ent)
        prefManager.setUserMpio(mpio)
        prefManager.setUserLoc(loc)
        prefManager.setUserType(t)
    }

    /**
     * finish() after startActivity closes the login screen, so Back does not return to it.
     */
    private fun iniciarReciclador(){
        var reIntent= Intent(this, Reciclador::class.java)
        startActivity(reIntent)
        finish()
    }

    private fun iniciarGenerador(){
        var genIntent= Intent(this, Generador::class.java)
        startActivity(genIntent)
        finish()
    }

    private fun iniciarEncuesta(){
        hacerenc.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                var encuestaIntent=Intent(this@Login, Encuesta1::class.java)
                startActivity(encuestaIntent)
                finish()
            }
        })
    }
}
