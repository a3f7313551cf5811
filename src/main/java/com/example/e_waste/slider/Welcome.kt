/*
 * Shows the entries of R.array.slides one at a time in a TextView, with actual as the index. The
 * next button advances until the last entry. From there, or from the skip button at any point,
 * iniciarMain calls setNotFirstTime(true) on the prefs, starts MainActivity and finishes this
 * activity.
 */
package com.example.e_waste.slider

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.MainActivity
import com.example.e_waste.R

// Slider de bienvenida que se muestra solo la primera vez que se abre la app.
class Welcome : AppCompatActivity() {
    private lateinit var prefManager: ApplicationPrefs
    private lateinit var diapositivas: Array<String>
    private var actual = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        prefManager = ApplicationPrefs()
        diapositivas = resources.getStringArray(R.array.slides)
        mostrarDiapositiva()

        findViewById<Button>(R.id.btn_siguiente).setOnClickListener {
            // With three slides, taps at indexes 0 and 1 advance, and a tap at index 2 leaves.
            if (actual < diapositivas.size - 1) {
                actual++
                mostrarDiapositiva()
            } else {
                iniciarMain()
            }
        }
        findViewById<Button>(R.id.btn_omitir).setOnClickListener { iniciarMain() }
    }

    private fun mostrarDiapositiva() {
        findViewById<TextView>(R.id.slide_texto).text = diapositivas[actual]
    }

    private fun iniciarMain() {
        prefManager.setNotFirstTime(true)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing takes this activity off the back stack, so Back from MainActivity does not
        // reopen the slides.
        finish()
    }
}
