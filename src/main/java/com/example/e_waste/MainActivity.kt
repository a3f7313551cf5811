/*
 * Shows a splash logo and, after 2000 ms, reads the flags stored in ApplicationPrefs to pick
 * exactly one next screen. The checks run in a fixed order: the slider, then login, the survey
 * dialog, the chart, the video, the registration screens, and finally the home screen for user
 * type "1" or "2". Anything left over goes to login. Each iniciar* helper starts one activity and
 * calls finish(), so pressing Back never returns to this splash screen.
 */
package com.example.e_waste

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.encuesta.Encuesta1
import com.example.e_waste.generador.Generador
import com.example.e_waste.grafica.Grafica
import com.example.e_waste.login.Login
import com.example.e_waste.reciclador.Reciclador
import com.example.e_waste.registro.InicioRegistro
import com.example.e_waste.registro.RegistroGenerador
import com.example.e_waste.registro.RegistroReciclador
import com.example.e_waste.slider.Welcome
import com.example.e_waste.video.Video

class MainActivity : AppCompatActivity() {
    /**
     * Assigned only inside init(), which runs after the delay, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefManager: ApplicationPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val logo = findViewById<ImageView>(R.id.splash_logo)
        logo.setImageResource(R.drawable.ewaste)

        val SPLASH_TIME_OUT = 2000
        // The no-argument Handler binds to the calling thread's Looper, which here is the main
        // thread, so init() runs on the UI thread after the delay.
        Handler().postDelayed({
            init()
        }, SPLASH_TIME_OUT.toLong())
    }

    private fun init() {
        // Cargamos el ApplicationPrefs
        prefManager = ApplicationPrefs()


        // When the not-first-time flag is false, the slider is shown and none of the later checks
        // run.
        if (!prefManager.isNotFirstTime()) {
            // Iniciamos el slider
            iniciarSlider()
        }
        else {
            // Validamos si el usuario está logeado o no.
            if (prefManager.registeredUser()) {
                // Login is forced only when the user is registered and both the login value and
                // the type are empty. If only one of them is empty, control falls through to the
                // survey checks.
                if (prefManager.userIsLogin()!!.isEmpty() && prefManager.userType()!!.isEmpty()) {
                    // No está logeado
                    iniciarLogin()
                    return
                }
            }

            // Validamos la Encuesta.
            if (!prefManager.firstTimeSurvey()) {
                // Primera vez que entra (no ha hecho encuesta)
                iniciarEncuesta()
            }
            else {
                // Ya hizo la encuesta.
                if (!prefManager.surveySending()) {
                    // La encuesta aún no se ha enviado
                    iniciarGrafica()
                } else {
                    // Ya se ha enviado la encuesta
                    // Validamos si ya vio el video o no.
                    if (!prefManager.videoWatched()) {
                        // Aún no ha visto el video
                        iniciarVideo()
                    }
                    else {
                        // Ya vio el video.
                        if (prefManager.registryUser() == "") {
                            // An empty registry user sends the flow to InicioRegistro only while
                            // the registration is incomplete. If it is already completed, the flow
                            // falls through to the later checks.
                            if (!prefManager.registryCompleted()) {
                                // No ha completado el registro
                                iniciarRegistro()
                                return
                            }
                        }
                        // A "Reciclador" registration reopens its form only when it is completed
                        // but not yet sent.
                        if (prefManager.registryUser() == "Reciclador") {
                            if (prefManager.registryCompleted()) {
                                if (!prefManager.registrySent()) {
                                    // No se envió el registro
                                    iniciarRegReciclador()
                                    return
                                }
                            }
                        }
                        // This is the same rule as above, applied to "Generador" registrations.
                        if (prefManager.registryUser() == "Generador") {
                            if (prefManager.registryCompleted()) {
                                if (!prefManager.registrySent()) {
                                    // No se envió el registro
                                    iniciarRegGenerador()
                                    return
                                }
                            }
                        }
                        // Type "1" opens Reciclador and type "2" opens Generador. Any other type,
                        // or an empty login value, reaches the login fallback below.
                        if (prefManager.userIsLogin()!!.isNotEmpty() &&
                            prefManager.userType() == "1") {
                            iniciarReciclador()
                            return

                        }
                        if (prefManager.userIsLogin()!!.isNotEmpty() &&
                            prefManager.userType() == "2") {
                            iniciarGenerador()
                            return
                        }

                        // This fallback also catches completed and sent registrations by users who
                        // are not logged in.
                        iniciarLogin()

                    }
                }
            }
        }

    }


    private fun iniciarSlider() {
        val sliderIntent = Intent(this, Welcome::class.java)

        startActivity(sliderIntent)
        finish()
    }


    private fun iniciarEncuesta() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.titulo_dialog3)
        builder.setMessage(R.string.mensaje_dialog3)
        // Back and taps outside the dialog do nothing, and the dialog has only a positive button.
        // The user can only continue to the survey.
        builder.setCancelable(false)

        builder.setPositiveButton(R.string.textButtonYes_dialog) { _, _ ->
            // Iniciamos la encuesta
            val encuestaIntent = Intent(this, Encuesta1::class.java)
            startActivity(encuestaIntent)
            // The splash activity finishes only after the button is tapped, so it stays underneath
            // the dialog until then.
            finish()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()

    }

    private fun iniciarGrafica() {
        val graficaIntent = Intent(this, Grafica::class.java)
        startActivity(graficaIntent)
        finish()
    }

    private fun iniciarVideo() {
        val videoIntent = Intent(this, Video::class.java)
        startActivity(videoIntent)
        finish()
    }

    private fun iniciarRegistro() {
        val registroIntent = Intent(this, InicioRegistro::class.java)
        startActivity(registroIntent)
        finish()
    }

    private fun iniciarRegReciclador() {
        val recicladorIntent = Intent(this, RegistroReciclador::class.java)
        startActivity(recicladorIntent)
        finish()
    }

    private fun iniciarRegGenerador() {
        val generadorIntent = Intent(this, RegistroGenerador::class.java)
        startActivity(generadorIntent)
        finish()
    }

    private fun iniciarReciclador() {
        val reciIntent = Intent(this, Reciclador::class.java)
        startActivity(reciIntent)
        finish()
    }

    private fun iniciarGenerador() {
        val genIntent = Intent(this, Generador::class.java)
        startActivity(genIntent)
        finish()
    }

    private fun iniciarLogin() {
        val loginIntent = Intent(this, Login::class.java)
        startActivity(loginIntent)
        finish()
    }


}
