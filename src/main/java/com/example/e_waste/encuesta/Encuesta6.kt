/*
 * Runs one page of a survey: two spinners (questions 9 and 12), three groups of six checkboxes
 * (questions 10, 11 and 13) and two free-text boxes that open only when the last checkbox of
 * question 10 or 11 is ticked. onCreate finds the views, fills them, sets the default for question
 * 12 and attaches click listeners, but nothing is read back until the continue button is pressed.
 * That handler copies every answer into fields of the activity and checks them in a fixed order.
 * If all checks pass, it hands the answers to insert, which updates row id_encuesta=1 of the
 * encuesta table through the shared bd handle, and then opens Ejetematico3.
 */
package com.example.e_waste.encuesta

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.e_waste.R
import com.example.e_waste.base_datos.BaseDatos

class Encuesta6 : AppCompatActivity() {

    /**
     * Database handle shared by construirBase, which opens it, and insert, which uses it and
     * closes it in its finally block, so it is open only during one insert call.
     */
    var bd: SQLiteDatabase? = null

    /**
     * Error text set on a free-text box left empty while its "other" checkbox is ticked; msjChkb
     * below is set on a checkbox group with nothing ticked.
     */
    var msjEdText: String = "Por favor, llene el campo"
    var msjChkb: String = "Por favor, seleccione al menos una casilla"

    var spItem9: Spinner? = null
    var chkItem10a: CheckBox? = null
    var chkItem10b: CheckBox? = null
    var chkItem10c: CheckBox? = null
    var chkItem10d: CheckBox? = null
    var chkItem10e: CheckBox? = null
    var txtEmpresa: EditText? = null
    var chkItem10f: CheckBox? = null
    var spItem12: Spinner? = null
    var chkItem11a: CheckBox? = null
    var chkItem13a: CheckBox? = null
    var chkItem11b: CheckBox? = null
    var chkItem13b: CheckBox? = null
    var chkItem11c: CheckBox? = null
    var chkItem13c: CheckBox? = null
    var chkItem11d: CheckBox? = null
    var chkItem13d: CheckBox? = null
    var chkItem11e: CheckBox? = null
    var chkItem13e: CheckBox? = null
    var txtManejo: EditText? = null
    var chkItem13f: CheckBox? = null
    var chkItem11f: CheckBox? = null

    var arItem9: Array<String>? = null
    var adapItem9: ArrayAdapter<String>? = null

    var arItem12: Array<String>? = null
    var adapItem12: ArrayAdapter<String>? = null
    /**
     * Zero-based spinner position for question 9 as read in the click handler; raeekmas holds it
     * plus one, and that is the value stored.
     */
    var id_raeek: Int? = null
    var raeekmas: Int? = null
    var empresa1: Boolean? = null
    var empresa2: Boolean? = null
    var empresa3: Boolean? = null
    var empresa4: Boolean? = null
    var empresa5: Boolean? = null
    var OtraEmpresa: String? = null
    var manejo1: Boolean? = null
    var manejo2: Boolean? = null
    var manejo3: Boolean? = null
    var manejo4: Boolean? = null
    var manejo5: Boolean? = null
    var OtroManejo: String? = null
    /**
     * Same pair for question 12: id_raeegar is the spinner position and raeegarmas the stored
     * value, one higher.
     */
    var id_raeegar: Int? = null
    var raeegarmas: Int? = null
    var genera1: Boolean? = null
    var genera2: Boolean? = null
    var genera3: Boolean? = null
    var genera4: Boolean? = null
    var genera5: Boolean? = null
    var genera6: Boolean? = null



    /**
     * Order matters here: buscarComponentes must run first because every later step dereferences
     * the view fields with !!, and cargarItem12 must run before posicionSpinner so that the
     * spinner has items to search.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta6)
        buscarComponentes()
        cargarItem9()
        cargarCheckBox()
        cargarItem12()
        posicionSpinner()
        validarItemChk()
        removerErrorChk()
        volverEje2()
        insertarInformacion()

    }

    /**
     * Looks up every view by id and builds the two spinner adapters from string-array resources;
     * the adapters are attached to the spinners later, in cargarItem9 and cargarItem12.
     */
    private fun buscarComponentes() {
        spItem9 = findViewById(R.id.pregunta9sp)
        arItem9 = resources.getStringArray(R.array.pregunta9)
        adapItem9 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem9!!)

        chkItem10a = findViewById(R.id.pregunta10achk)
        chkItem10b = findViewById(R.id.pregunta10bchk)
        chkItem10c = findViewById(R.id.pregunta10cchk)
        chkItem10d = findViewById(R.id.pregunta10dchk)
        chkItem10e = findViewById(R.id.pregunta10echk)
        chkItem10f = findViewById(R.id.pregunta10fchk)
        txtEmpresa = findViewById(R.id.otraempresa)
        // The other-company box starts disabled; the listener on chkItem10f in validarItemChk
        // enables and disables it.
        if (txtEmpresa != null) {
            txtEmpresa!!.isEnabled = false
        }

        chkItem11a = findViewById(R.id.pregunta11achk)
        chkItem11b = findViewById(R.id.pregunta11bchk)
        chkItem11c = findViewById(R.id.pregunta11cchk)
        chkItem11d = findViewById(R.id.pregunta11dchk)
        chkItem11e = findViewById(R.id.pregunta11echk)
        chkItem11f = findViewById(R.id.pregunta11fchk)
        txtManejo = findViewById(R.id.otromanejo)
        if (txtManejo != null) {
            txtManejo!!.isEnabled = false
        }

        spItem12 = findViewById(R.id.pregunta12sp)
        arItem12 = resources.getStringArray(R.array.pregunta12)
        adapItem12 = ArrayAdapter(this, android.R.layout.simple_spinner_item, arItem12!!)

        chkItem13a = findViewById(R.id.pregunta13achk)
        chkItem13b = findViewById(R.id.pregunta13bchk)
        chkItem13c = findViewById(R.id.pregunta13cchk)
        chkItem13d = findViewById(R.id.pregunta13dchk)
        chkItem13e = findViewById(R.id.pregunta13echk)
        chkItem13f = findViewById(R.id.pregunta13fchk)

    }

    /**
     * Sets the custom drop-down row layout and attaches the adapter, skipping both when the
     * spinner view was not found.
     */
    private fun cargarItem9() {
        if (spItem9 != null) {
            adapItem9!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem9!!.adapter = adapItem9
        }
    }

    private fun cargarItem12() {
        if (spItem12 != null) {
            adapItem12!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem12!!.adapter = adapItem12
        }
    }

    /**
     * Sets each checkbox label from its string resource, replacing whatever text the layout gave
     * it.
     */
    private fun cargarCheckBox() {
        chkItem10a!!.text = getString(R.string.pregunta10a)
        chkItem10b!!.text = getString(R.string.pregunta10b)
        chkItem10c!!.text = getString(R.string.pregunta10c)
        chkItem10d!!.text = getString(R.string.pregunta10d)
        chkItem10e!!.text = getString(R.string.pregunta10e)
        chkItem10f!!.text = getString(R.string.pregunta10f)

        chkItem11a!!.text = getString(R.string.pregunta11a)
        chkItem11b!!.text = getString(R.string.pregunta11b)
        chkItem11c!!.text = getString(R.string.pregunta11c)
        chkItem11d!!.text = getString(R.string.pregunta11d)
        chkItem11e!!.text = getString(R.string.pregunta11e)
        chkItem11f!!.text = getString(R.string.pregunta11f)

        chkItem13a!!.text = getString(R.string.pregunta13a)
        chkItem13b!!.text = getString(R.string.pregunta13b)
        chkItem13c!!.text = getString(R.string.pregunta13c)
        chkItem13d!!.text = getString(R.string.pregunta13d)
        chkItem13e!!.text = getString(R.string.pregunta13e)
        chkItem13f!!.text = getString(R.string.pregunta13f)
    }

    /**
     * Ties each "other" checkbox to its text box. Ticking shows a toast, enables the box, focuses
     * it and asks for the keyboard. Unticking empties the box, disables it and clears any error.
     */
    private fun validarItemChk() {
        chkItem10f!!.setOnClickListener {
            if (chkItem10f!!.isChecked) {
                Toast.makeText(
                    this@Encuesta6,
                    getString(R.string.mensaje1),
                    Toast.LENGTH_SHORT
                ).show()
                if (txtEmpresa != null) {
                    txtEmpresa!!.isEnabled = true
                }
                if (txtEmpresa != null) {
                    txtEmpresa!!.requestFocus()
                }
                abrirTeclado(txtEmpresa!!)
            } else {
                // Because the box is emptied here, a later save stores an empty string for the
                // other-company answer when 10f is not ticked.
                if (txtEmpresa != null) {
                    txtEmpresa!!.setText("")
                }
                if (txtEmpresa != null) {
                    txtEmpresa!!.isEnabled = false
                }
                if (txtEmpresa != null) {
                    clearError(txtEmpresa!!)
                }
            }
        }

        // Same behaviour for question 11, with txtManejo as the free-text box.
        chkItem11f!!.setOnClickListener {
            if (chkItem11f!!.isChecked) {
                Toast.makeText(
                    this@Encuesta6,
                    getString(R.string.mensaje1),
                    Toast.LENGTH_SHORT
                ).show()
                if (txtManejo != null) {
                    txtManejo!!.isEnabled = true
                }
                if (txtManejo != null) {
                    txtManejo!!.requestFocus()
                }
                abrirTeclado(txtManejo!!)
            } else {
                if (txtManejo != null) {
                    txtManejo!!.setText("")
                }
                if (txtManejo != null) {
                    txtManejo!!.isEnabled = false
                }
                if (txtManejo != null) {
                    clearError(txtManejo!!)
                }
            }
        }

    }

    /**
     * The group errors from the continue handler are set only on 10e, 11a and 13a, so ticking one
     * of those boxes clears the error; ticking any other box in the group leaves the error set on
     * that box.
     */
    private fun removerErrorChk() {
        chkItem10e!!.setOnClickListener {
            if (chkItem10e!!.isChecked) {
                if (chkItem10e != null) {
                    clearErrorchk(chkItem10e!!)
                }
            }
        }

        chkItem11a!!.setOnClickListener {
            if (chkItem11a!!.isChecked) {
                if (chkItem11a != null) {
                    clearErrorchk(chkItem11a!!)
                }
            }
        }

        chkItem13a!!.setOnClickListener {
            if (chkItem13a!!.isChecked) {
                if (chkItem13a != null) {
                    clearErrorchk(chkItem13a!!)
                }
            }
        }

    }

    /**
     * Wires the continue button. Each click rereads all answers and then runs five checks in
     * order: other-company text, a tick in question 10, other-handling text, a tick in question
     * 11, a tick in question 13. The first failing check marks its view and returns, so each click
     * shows at most one new error. The two spinners are not checked.
     */
    private fun insertarInformacion() {

        val btnNext = findViewById<Button>(R.id.continuar6)
        btnNext.setOnClickListener {

            id_raeek = spItem9?.selectedItemPosition
            // The stored value is the one-based position: the first entry has position 0 and
            // stores 1, and the third entry stores 3.
            raeekmas = id_raeek?.plus(1)
            empresa1 = chkItem10a!!.isChecked
            empresa2 = chkItem10b!!.isChecked
            empresa3 = chkItem10c!!.isChecked
            empresa4 = chkItem10d!!.isChecked
            empresa5 = chkItem10e!!.isChecked
            // The text is trimmed, so a box holding only spaces counts as empty in the check
            // below.
            OtraEmpresa = txtEmpresa?.text.toString().trim()
            manejo1 = chkItem11a!!.isChecked
            manejo2 = chkItem11b!!.isChecked
            manejo3 = chkItem11c!!.isChecked
            manejo4 = chkItem11d!!.isChecked
            manejo5 = chkItem11e!!.isChecked
            OtroManejo = txtManejo?.text.toString().trim()
            id_raeegar = spItem12?.selectedItemPosition
            raeegarmas = id_raeegar?.plus(1)
            genera1 = chkItem13a!!.isChecked
            genera2 = chkItem13b!!.isChecked
            genera3 = chkItem13c!!.isChecked
            genera4 = chkItem13d!!.isChecked
            genera5 = chkItem13e!!.isChecked
            genera6 = chkItem13f!!.isChecked

            //Validar otra empresa si se encuentra vacia
            if (OtraEmpresa!!.isEmpty() && chkItem10f!!.isChecked == true) {
                if (txtEmpresa != null) {
                    putError(txtEmpresa!!, msjEdText)
                }
                abrirTeclado(txtEmpresa!!)
                return@setOnClickListener
            }
            //Validar si selecciono al menos un checkbox de la pregunta 10
            if (chkItem10a!!.isChecked == false && chkItem10b!!.isChecked == false
                && chkItem10c!!.isChecked == false && chkItem10d!!.isChecked == false
                && chkItem10e!!.isChecked == false && chkItem10f!!.isChecked == false
            ) {
                // Focus goes to 10e because that box carries the error and its click listener
                // removes it.
                chkItem10e!!.requestFocusFromTouch()
                if (chkItem10e != null) {
                    putErrorChk(chkItem10e!!, msjChkb)
                }
                return@setOnClickListener
            }
            //Validar otro manejo de RAEE por parte de la empresa si se esta vacia
            if (OtroManejo!!.isEmpty() && chkItem11f!!.isChecked == true) {
                if (txtManejo != null) {
                    putError(txtManejo!!, msjEdText)
                }
                abrirTeclado(txtManejo!!)
                return@setOnClickListener
            }
            //Validar si selecciono al menos un checkbox de la pregunta 11
            if (chkItem11a!!.isChecked == false && chkItem11b!!.isChecked == false
                && chkItem11c!!.isChecked == false && chkItem11d!!.isChecked == false
                && chkItem11e!!.isChecked == false && chkItem11f!!.isChecked == false
            ) {
                chkItem11a!!.requestFocusFromTouch()
                if (chkItem11a != null) {
                    putErrorChk(chkItem11a!!, msjChkb)
                }
                return@setOnClickListener
            }
            //Validar si selecciono al menos un checkbox de la pregunta 13
            if (chkItem13a!!.isChecked == false && chkItem13b!!.isChecked == false
                && chkItem13c!!.isChecked == false && chkItem13d!!.isChecked == false
                && chkItem13e!!.isChecked == false && chkItem13f!!.isChecked == false
            ) {
                chkItem13a!!.requestFocusFromTouch()
                if (chkItem13a != null) {
                    putErrorChk(chkItem13a!!, msjChkb)
                }
                return@setOnClickListener
            }

            //Inserta los datos en la base de datos
            insert(
                raeekmas!!, empresa1!!, empresa2!!, empresa3!!, empresa4!!, empresa5!!,
                OtraEmpresa!!, manejo1!!, manejo2!!, manejo3!!, manejo4!!, manejo5!!,
                OtroManejo!!, raeegarmas!!, genera1!!, genera2!!, genera3!!,
                genera4!!, genera5!!, genera6!!
            )

            //Continuar a la siguiente pantalla
            continuarEje3()

        }
    }

    /**
     * Receives the validated answers in column order and writes them into the single survey row.
     * Boolean answers are written as the quoted text true or false, and the two spinner values as
     * quoted numbers. The two free-text answers fill the ? placeholders in order, otra1 first.
     */
    fun insert(
        idek: Int,emp1: Boolean, emp2: Boolean, emp3: Boolean, emp4: Boolean, emp5: Boolean, otra1: String,
        man1: Boolean, man2: Boolean, man3: Boolean, man4: Boolean, man5: Boolean, otra2: String,
        idgar: Int, gen1: Boolean, gen2: Boolean, gen3: Boolean, gen4: Boolean, gen5: Boolean, gen6: Boolean ) {
        try {
            // If the database cannot be opened, nothing is written; insert returns nothing, so the
            // caller moves on to the next screen either way.
            if (construirBase(this)) {
                if (bd == null) return
                // The free-text answers are bound as parameters
                val sql2 = StringBuilder("UPDATE encuesta SET id_raeek='$idek',empresa1='$emp1',empresa2='$emp2',empresa3='$emp3'"
                        ).append(",empresa4='$emp4',empresa5='$emp5',otra1=?,manejo1='$man1',manejo2='$man2',manejo3='$man3'"
                        ).append(",manejo4='$man4',manejo5='$man5',otra2=?,id_raeegar='$idgar',genera1='$gen1'"
                        ).append(",genera2='$gen2',genera3='$gen3',genera4='$gen4',genera5='$gen5',genera6='$gen6'"
                        ).append(" WHERE id_encuesta=1")

                val sql = sql2.toString()
                // execSQL with bind arguments runs one statement and returns no row count, so an
                // update that matches no row with id_encuesta=1 writes nothing and raises no
                // error.
                bd!!.execSQL(sql, arrayOf<Any>(otra1, otra2))
            }
        } catch (e: Exception) {
            // Any exception is only logged under this tag, so the caller cannot tell a failed save
            // from a successful one.
            Log.d("Error al guardar", e.toString())
        } finally {
            // Closing here means each save opens a fresh connection through construirBase.
            if (bd != null) bd!!.close()
        }
    }

    /**
     * Opens a writable database through BaseDatos and stores it in bd; the Boolean result tells
     * insert whether it may go on.
     */
    fun construirBase(context: Context): Boolean {
        val abrirBD = BaseDatos(context)
        bd = abrirBD.writableDatabase
        return bd != null
    }

    fun putError(view: EditText, mensaje: String) {
        view.error = mensaje
    }

    fun putErrorChk(view: CheckBox, mensaje: String) {
        view.error = mensaje
    }

    fun clearError(view: EditText) {
        view.error = null
    }

    fun clearErrorchk(view: CheckBox) {
        view.error = null
    }

    /**
     * Asks the input method manager to show the soft keyboard for the given box; SHOW_IMPLICIT
     * makes this a request the system may decline.
     */
    fun abrirTeclado(editText: EditText) {
        val inputManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Opens Ejetematico3 and finishes this activity, so pressing back does not return to this
     * page.
     */
    private fun continuarEje3() {
        val siguienteEje3 = Intent(this, Ejetematico3::class.java)
        startActivity(siguienteEje3)
        finish()
    }

    /**
     * The back button starts Ejetematico2 and finishes this activity instead of returning through
     * the back stack; answers on this page are not saved on that path.
     */
    private fun volverEje2() {
        val atra2 = Intent(this, Ejetematico2::class.java)
        val btnRetro2 = findViewById<Button>(R.id.retroeje2)
        btnRetro2.setOnClickListener {
            startActivity(atra2)
            finish()
        }
    }

    /**
     * Preselects the question 12 entry whose text equals the given string; if no entry matches,
     * position 0 is selected.
     */
    private fun posicionSpinner() {
        if(spItem12 != null) {
            spItem12!!.setSelection(obtenerPosicionItem2(spItem12!!, "Totalmente desconozco a donde va"))
        }
    }

    /**
     * Scans every item and compares its toString text exactly, including case. The loop does not
     * stop at a match, so with duplicates the last matching index wins: items A, B, A searched for
     * A give 2, and a value not in the list gives 0.
     */
    fun obtenerPosicionItem2(spinner: Spinner, valorUsuario: String): Int {
        var posicion = 0
        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString() == valorUsuario) {
                posicion = i
            }
        }
        return posicion
    }

}
