/*
 * Screen for the last survey page. It reads five slider ratings and two dropdown answers, plus a
 * free-text diagnosis that is enabled only when the second dropdown is at position 1. On the
 * finish button it writes these answers into the existing survey row with id 1 and opens the chart
 * screen. onCreate must look up the widgets first, because every later setup step reads those
 * fields, many of them through `!!`.
 */
package com.example.e_waste.encuesta

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.R
import com.example.e_waste.base_datos.BaseDatos
import com.example.e_waste.grafica.Grafica

/**
 * The answers are copied from the widgets into the nivel/id/diag fields only inside the finish
 * handler, so those fields stay null until the first click.
 */
class Encuesta8 : AppCompatActivity() {
    private lateinit var prefManager: ApplicationPrefs
    var skbItem17a: SeekBar? = null
    var skbItem17b: SeekBar? = null
    var skbItem17c: SeekBar? = null
    var skbItem17d: SeekBar? = null
    var skbItem17e: SeekBar? = null
    var spItem18: Spinner? = null
    var arItem18: Array<String>? = null
    var adapItem18: ArrayAdapter<String>? = null
    var spItem19: Spinner? = null
    var arItem19: Array<String>? = null
    var adapItem19: ArrayAdapter<String>? = null
    var txtDiagnostico: EditText? = null
    var bd: SQLiteDatabase? = null

    var nivel1: Int? = null
    var nivel2: Int? = null
    var nivel3: Int? = null
    var nivel4: Int? = null
    var nivel5: Int? = null
    var id_raeeprev: Int? = null
    var raeeprevmas: Int? = null
    var diag_conocer: String? = null
    var diagnostico: String? = null
    /**
     * estatus and estatus_enviado are never changed here; insert always stores them as "true" and
     * "false".
     */
    var estatus: Boolean = true
    var estatus_enviado: Boolean = false

    /**
     * Text shown as the inline error on the diagnosis field when position 1 is chosen but the
     * field is left empty.
     */
    var msjEdText = "Por favor, llene el campo"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta8)
        // posicionSpinner must follow cargarItem18: without an adapter the spinner count is 0, so
        // the "Indiferente" lookup would find nothing and return 0.
        prefManager = ApplicationPrefs()
        buscarComponentes()
        cargarItem18()
        cargarItem19()
        posicionSpinner()
        mostrarProgresoSeekBar()
        validarItem19()
        volverEncuesta7()
        insertarInformacion()

    }

    private fun buscarComponentes() {
        skbItem17a = findViewById(R.id.pregunta17skba) as SeekBar?
        skbItem17b = findViewById(R.id.pregunta17skbb) as SeekBar?
        skbItem17c = findViewById(R.id.pregunta17skbc) as SeekBar?
        skbItem17d = findViewById(R.id.pregunta17skbd) as SeekBar?
        skbItem17e = findViewById(R.id.pregunta17skbe) as SeekBar?

        spItem18 = findViewById(R.id.pregunta18sp) as Spinner?
        arItem18 = resources.getStringArray(R.array.pregunta18)
        // The dropdown labels come from a string-array resource, so a spinner position is an index
        // into that array.
        adapItem18 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem18!!)

        spItem19 = findViewById(R.id.pregunta19sp) as Spinner?
        arItem19 = resources.getStringArray(R.array.pregunta19)
        adapItem19 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem19!!)

        // The diagnosis field starts disabled; validarItem19 turns it on only for option 1.
        txtDiagnostico = findViewById(R.id.otroconocer) as EditText?
        txtDiagnostico?.setEnabled(false)

    }


    private fun cargarItem18() {
        if (spItem18 != null) {

            adapItem18!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem18?.setAdapter(adapItem18)
        }
    }

    private fun cargarItem19() {
        if (spItem19 != null) {
            adapItem19!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem19?.setAdapter(adapItem19)
        }
    }

    /**
     * Each listener writes "progress/max" into that slider's label, for example "3/5". The label
     * changes only when the progress changes, so until then it shows whatever text the layout
     * gives it.
     */
    fun mostrarProgresoSeekBar() {
        if (skbItem17a != null) {
            skbItem17a?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(SeekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The label is looked up again on every change instead of being kept in a
                    // field.
                    val infoProgress = findViewById(R.id.infoskba17) as TextView
                    val prog = SeekBar.progress
                    val max = SeekBar.max
                    infoProgress.text = prog.toString() + "/" + max.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }

            })
        }

        if (skbItem17b != null) {
            skbItem17b?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(SeekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val infoProgress = findViewById(R.id.infoskbb17) as TextView
                    val prog = SeekBar.progress
                    val max = SeekBar.max
                    infoProgress.text = prog.toString() + "/" + max.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }

            })
        }

        if (skbItem17c != null) {
            skbItem17c?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(SeekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val infoProgress = findViewById(R.id.infoskbc17) as TextView
                    val prog = SeekBar.progress
                    val max = SeekBar.max
                    infoProgress.text = prog.toString() + "/" + max.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }

            })
        }

        if (skbItem17d != null) {
            skbItem17d?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(SeekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val infoProgress = findViewById(R.id.infoskbd17) as TextView
                    val prog = SeekBar.progress
                    val max = SeekBar.max
                    infoProgress.text = prog.toString() + "/" + max.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }

            })
        }

        if (skbItem17e != null) {
            skbItem17e?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(SeekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val infoProgress = findViewById(R.id.infoskbe17) as TextView
                    val prog = SeekBar.progress
                    val max = SeekBar.max
                    infoProgress.text = prog.toString() + "/" + max.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }

            })
        }
    }

    private fun validarItem19() {
        // Android normally calls onItemSelected once when the spinner first lays out its
        // selection, so the else branch runs at startup and leaves the field empty and disabled.
        spItem19!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // La opción 1 habilita el campo de diagnóstico
                if (spItem19 != null && spItem19?.selectedItemPosition == 1) {
                    txtDiagnostico?.setEnabled(true)
                    txtDiagnostico?.requestFocus()
                    abrirTeclado(txtDiagnostico!!)
                } else {
                    // Leaving option 1 clears the text and any error, so a diagnosis typed earlier
                    // is not saved with another answer.
                    txtDiagnostico?.setText("")
                    txtDiagnostico?.setEnabled(false)
                    txtDiagnostico?.clearError()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })
    }

    private fun insertarInformacion() {
        val finalizar = findViewById(R.id.finalizarenc) as Button
        finalizar.setOnClickListener(View.OnClickListener {

            // The first-time survey flag is set on every click, before the diagnosis check below.
            prefManager.setFirstTimeSurvey(true)

            nivel1 = skbItem17a!!.progress
            nivel2 = skbItem17b!!.progress
            nivel3 = skbItem17c!!.progress
            nivel4 = skbItem17d!!.progress
            nivel5 = skbItem17e!!.progress
            id_raeeprev = spItem18?.selectedItemPosition
            // The stored value is the spinner position plus one, for example position 2 is saved
            // as 3.
            raeeprevmas = id_raeeprev?.plus(1)
            // Only position 0 counts as "No"; every other position, including those after 1,
            // counts as "Si".
            diag_conocer = if (spItem19 != null && spItem19?.selectedItemPosition == 0) {
                "No"
            } else {
                "Si"
            }
            diagnostico = txtDiagnostico?.text.toString().trim()

            // A save goes ahead unless option 1 is chosen with an empty diagnosis. For example, at
            // position 2 the disabled, empty field still passes, and "" is stored as the
            // diagnosis.
            if (!diagnostico!!.isEmpty() || spItem19?.selectedItemPosition != 1) {
                insert(nivel1!!, nivel2!!, nivel3!!, nivel4!!, nivel5!!, raeeprevmas!!, diag_conocer!!, diagnostico!!, estatus, estatus_enviado)

                // The toast and the move to the charts happen even if insert caught and logged an
                // error.
                Toast.makeText(this, getString(R.string.mensaje2), Toast.LENGTH_SHORT).show()
                continuarGraficas()
            } else {
                // On failure the screen stays open with the error on the field and the keyboard
                // requested.
                txtDiagnostico?.putError(msjEdText)
                abrirTeclado(txtDiagnostico!!)
            }

        })
    }

    /**
     * Updates the single row with id_encuesta=1 and never inserts one, so if that row does not
     * exist nothing is written. Every number and boolean is passed as its string form, for example
     * true becomes "true".
     */
    fun insert(niv1: Int, niv2: Int, niv3: Int, niv4: Int, niv5: Int, idprev: Int,
               dico: String, diag: String, est: Boolean, estenv: Boolean) {
        try {
            if (construirBase(this)) {
                bd?.execSQL("UPDATE encuesta SET nivel1=?,nivel2=?,nivel3=?," +
                        "nivel4=?,nivel5=?,id_raeeprev=?,diag_conocer=?," +
                        "diagnostico=?,estatus=?,estatus_enviado=? " +
                        "WHERE id_encuesta=1",
                        arrayOf<Any>(niv1.toString(), niv2.toString(), niv3.toString(), niv4.toString(),
                                niv5.toString(), idprev.toString(), dico, diag, est.toString(), estenv.toString()))
            }
        } catch (e: Exception) {
            // Errors are logged only and not rethrown, so the caller cannot tell whether the write
            // worked.
            Log.d("Error al guardar", e.toString())
        } finally {
            // Closes the handle that construirBase opened, on success or on failure.
            bd?.close()
        }

    }

    /**
     * Opens a writable database through BaseDatos and keeps it in bd, which insert uses and then
     * closes; a new handle is opened for each save.
     */
    fun construirBase(context: Context): Boolean {
        val abrirBD = BaseDatos(context)
        bd = abrirBD.writableDatabase
        return (bd != null)
    }


    /**
     * Setting error shows the widget's error icon and message; the clear variants below pass null
     * to remove it.
     */
    fun EditText.putError(mensaje: String) {
        error = mensaje
    }

    fun TextView.putErrorTvw(mensaje: String) {
        error = mensaje
    }

    fun EditText.clearError() {
        error = null
    }

    fun TextView.clearErrorTvw() {
        error = null
    }


    /**
     * finish() takes this page off the back stack, so pressing back from the charts does not
     * return to the finished survey.
     */
    private fun continuarGraficas() {
        val graficaIntent = Intent(this@Encuesta8, Grafica::class.java)
        startActivity(graficaIntent)
        finish()
    }

    /**
     * The intent is built once, when the button is wired up in onCreate.
     */
    private fun volverEncuesta7() {
        val encuesta7Intent = Intent(this@Encuesta8, Encuesta7::class.java)
        val finalizar = findViewById(R.id.retroceder7) as Button
        finalizar.setOnClickListener(View.OnClickListener {
            // The sliders are reset to 0 before leaving; each reset also fires its change listener
            // and rewrites the label.
            skbItem17a!!.progress = 0
            skbItem17b!!.progress = 0
            skbItem17c!!.progress = 0
            skbItem17d!!.progress = 0
            skbItem17e!!.progress = 0
            startActivity(encuesta7Intent)
            finish()
        })
    }

    /**
     * SHOW_IMPLICIT is only a request, so the keyboard may not appear, for example when a hardware
     * keyboard is attached.
     */
    fun abrirTeclado(editText: EditText) {
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun posicionSpinner() {
        if (spItem18 != null) {
            spItem18?.setSelection(obtenerPosicionItem2(spItem18!!, "Indiferente"))
        }
    }

    /**
     * Compares each item's text with the wanted value and keeps the last match, returning 0 when
     * nothing matches. For example, with items ["Nada", "Indiferente", "Mucho"] the result is 1.
     */
    fun obtenerPosicionItem2(spinner: Spinner, valorUsuario: String?): Int {
        var index = 0
        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString() == valorUsuario) {
                index = i
            }
        }
        return index
    }
}
