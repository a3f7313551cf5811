/*
 * Runs one survey screen: six check boxes for item 14 (the sixth unlocks a free-text field), six
 * seek bars for item 15 that show live "progress/max" labels, and a spinner for item 16 that opens
 * on "Nunca". onCreate looks up the views first, then fills and wires them. The continue button
 * copies the widget values into the fields, validates them, and updates the encuesta row with
 * id_encuesta=1. After a successful pass it resets the seek bars and moves on to Encuesta8. The
 * back button returns to Ejetematico3. construirBase opens the database into bd, and insert then
 * uses bd and closes it.
 */
package com.example.e_waste.encuesta

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.e_waste.R
import com.example.e_waste.base_datos.BaseDatos

class Encuesta7 : AppCompatActivity() {

    /**
     * Only boxes a to e are saved, as forma_reci1..5. Box f is not stored; it only enables
     * txtForma and counts toward the "at least one checked" rule.
     */
    var chkItem14a: CheckBox? = null
    var chkItem14b: CheckBox? = null
    var chkItem14c: CheckBox? = null
    var chkItem14d: CheckBox? = null
    var chkItem14e: CheckBox? = null
    var chkItem14f: CheckBox? = null
    /**
     * Disabled until chkItem14f is checked, and cleared and disabled again when it is unchecked.
     */
    var txtForma: EditText? = null

    var skbItem15a: SeekBar? = null
    var skbItem15b: SeekBar? = null
    var skbItem15c: SeekBar? = null
    var skbItem15d: SeekBar? = null
    var skbItem15e: SeekBar? = null
    var skbItem15f: SeekBar? = null

    var spItem16 : Spinner?=null
    var arItem16:Array<String>?=null
    /**
     * Built in buscarComponentes and attached to spItem16 in cargarItem16, so buscarComponentes
     * has to run first.
     */
    var adapItem16: ArrayAdapter<String>?=null

    /**
     * Shown as the widget error text, not as a toast.
     */
    var msjEdText:String= "Por favor, llene el campo"
    var msjChkb:String = "Por favor, seleccione al menos una casilla"

    /**
     * Set by construirBase and closed at the end of each insert call.
     */
    var bd : SQLiteDatabase?= null
    /**
     * Filled at the start of each continue click and read only later in that same click.
     */
    var forma_reci1:Boolean? = null
    var forma_reci2:Boolean? = null
    var forma_reci3:Boolean? = null
    var forma_reci4:Boolean? = null
    var forma_reci5:Boolean? = null
    var otraForma:String? = null
    var responsable1: Int? = null
    var responsable2: Int? = null
    var responsable3: Int? = null
    var responsable4: Int? = null
    var responsable5: Int? = null
    var responsable6: Int? = null
    /**
     * id_raeedo is the spinner's zero-based position, and raeedomas is that position plus one,
     * which is the value stored. For example, position 0 stores 1.
     */
    var id_raeedo:Int? = null
    var raeedomas:Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta7)

        // Must run before the other setup calls, because they dereference the view fields with !!.
        buscarComponentes()

        cargarCheckBox()

        cargarItem16()

        // Must come after cargarItem16, because with no adapter attached spinner.count is 0 and
        // the lookup falls back to position 0.
        posicionSpinner()

        mostrarProgresoSeekBar()

        validarItemChk()

        removerErrorChk()

        volverEje3()

        insertarInformacion()

    }

    private fun buscarComponentes(){
        chkItem14a=findViewById(R.id.pregunta14achk)
        chkItem14b=findViewById(R.id.pregunta14bchk)
        chkItem14c=findViewById(R.id.pregunta14cchk)
        chkItem14d=findViewById(R.id.pregunta14dchk)
        chkItem14e=findViewById(R.id.pregunta14echk)
        chkItem14f=findViewById(R.id.pregunta14fchk)
        txtForma = findViewById(R.id.otraforma)
        txtForma?.setEnabled(false)

        skbItem15a = findViewById(R.id.pregunta15skba)
        skbItem15b = findViewById(R.id.pregunta15skbb)
        skbItem15c = findViewById(R.id.pregunta15skbc)
        skbItem15d = findViewById(R.id.pregunta15skbd)
        skbItem15e = findViewById(R.id.pregunta15skbe)
        skbItem15f = findViewById(R.id.pregunta15skbf)

        spItem16=findViewById(R.id.pregunta16sp)
        arItem16 = resources.getStringArray(R.array.pregunta16)
        adapItem16= ArrayAdapter(this, android.R.layout.simple_spinner_item,arItem16!!)

    }

    private fun cargarCheckBox(){
        chkItem14a!!.text = getString(R.string.pregunta14a)
        chkItem14b!!.text = getString(R.string.pregunta14b)
        chkItem14c!!.text = getString(R.string.pregunta14c)
        chkItem14d!!.text = getString(R.string.pregunta14d)
        chkItem14e!!.text = getString(R.string.pregunta14e)
        chkItem14f!!.text = getString(R.string.pregunta14f)
    }

    private fun cargarItem16(){
        if(spItem16!=null){
            adapItem16!!.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spItem16!!.adapter = adapItem16
        }
    }

    /**
     * Each listener writes "progress/max" into its own label, for example "3/10". A label changes
     * only when its bar's progress changes, so before the first move it shows whatever the layout
     * sets.
     */
    fun mostrarProgresoSeekBar(){
        skbItem15a?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.infoskba15).setText(seek.progress.toString()+"/"+seek.max.toString());
            }

            override fun onStartTrackingTouch(seek: SeekBar) {

            }

            override fun onStopTrackingTouch(seek: SeekBar) {

            }
        })

        skbItem15b?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.infoskbb15).setText(seek.progress.toString()+"/"+seek.max.toString());
            }

            override fun onStartTrackingTouch(seek: SeekBar) {

            }

            override fun onStopTrackingTouch(seek: SeekBar) {

            }
        })

        skbItem15c?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.infoskbc15).setText(seek.progress.toString()+"/"+seek.max.toString());

            }

            override fun onStartTrackingTouch(seek: SeekBar) {

            }

            override fun onStopTrackingTouch(seek: SeekBar) {

            }
        })

        skbItem15d?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.infoskbd15).setText(seek.progress.toString()+"/"+seek.max.toString());
            }

            override fun onStartTrackingTouch(seek: SeekBar) {

            }

            override fun onStopTrackingTouch(seek: SeekBar) {

            }
        })

        skbItem15e?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.infoskbe15).setText(seek.progress.toString()+"/"+seek.max.toString());

            }

            override fun onStartTrackingTouch(seek: SeekBar) {

            }

            override fun onStopTrackingTouch(seek: SeekBar) {

            }
        })

        skbItem15f?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.infoskbf15).setText(seek.progress.toString()+"/"+seek.max.toString());

            }

            override fun onStartTrackingTouch(seek: SeekBar) {

            }

            override fun onStopTrackingTouch(seek: SeekBar) {

            }
        })



    }

    /**
     * Checking box f shows a toast, enables the text field, focuses it and asks for the keyboard.
     * Unchecking it empties the field, disables it and removes any error shown on it.
     */
    private fun validarItemChk(){
        chkItem14f!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(chkItem14f!!.isChecked){
                    Toast.makeText(this@Encuesta7,getString(R.string.mensaje1), Toast.LENGTH_SHORT).show()
                    txtForma?.setEnabled(true)
                    txtForma?.requestFocus()
                    abrirTeclado(txtForma!!)
                }else{
                    txtForma?.setText("")
                    txtForma?.setEnabled(false)
                    if (txtForma!=null) clearError(txtForma!!)
                }
            }
        })
    }

    /**
     * The "select at least one" error is only ever placed on chkItem14a, so a click on that box is
     * what clears it. Clicks on the other boxes leave the mark in place.
     */
    private fun removerErrorChk(){
        chkItem14a!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (chkItem14a!!.isChecked){
                    if (chkItem14a!=null) clearErrorchk(chkItem14a!!)
                }
            }
        })
    }

    private fun insertarInformacion(){
        findViewById<Button>(R.id.continuar7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                forma_reci1 = chkItem14a!!.isChecked
                forma_reci2 = chkItem14b!!.isChecked
                forma_reci3 = chkItem14c!!.isChecked
                forma_reci4 = chkItem14d!!.isChecked
                forma_reci5 = chkItem14e!!.isChecked
                otraForma = txtForma?.text.toString().trim()

                responsable1 = skbItem15a!!.progress
                responsable2 = skbItem15b!!.progress
                responsable3 = skbItem15c!!.progress
                responsable4 = skbItem15d!!.progress
                responsable5 = skbItem15e!!.progress
                responsable6 = skbItem15f!!.progress

                // Zero-based index of the chosen entry.
                id_raeedo =spItem16?.selectedItemPosition

                raeedomas = id_raeedo?.plus(1)

                // The missing-text check is tested first. With box f checked and the field empty,
                // this error wins even when other boxes are checked, and nothing is saved.
                if (otraForma!!.isEmpty() && chkItem14f!!.isChecked){
                    if (txtForma!=null) putError(txtForma!!,msjEdText)
                    abrirTeclado(txtForma!!)

                } else if (!chkItem14a!!.isChecked && !chkItem14b!!.isChecked
                    &&  !chkItem14c!!.isChecked && !chkItem14d!!.isChecked
                    && !chkItem14e!!.isChecked && !chkItem14f!!.isChecked){
                    // With no box checked, focus and the error go to the first box, and nothing is
                    // saved.
                    chkItem14a!!.requestFocusFromTouch()
                    if (chkItem14a!=null) putErrorChk(chkItem14a!!,msjChkb)
                } else {
                    // Every value unwrapped here was assigned earlier in this handler, so none of
                    // them is still null at this point.
                    insert(forma_reci1!!, forma_reci2!!,forma_reci3!!,forma_reci4!!,forma_reci5!!,otraForma!!,
                        responsable1!!, responsable2!!, responsable3!!,responsable4!!, responsable5!!, responsable6!!,raeedomas!!)
                    // Setting progress back to 0 also fires each bar's listener when its value
                    // changes, which resets its label to "0/max".
                    skbItem15a!!.setProgress(0)
                    skbItem15b!!.setProgress(0)
                    skbItem15c!!.setProgress(0)
                    skbItem15d!!.setProgress(0)
                    skbItem15e!!.setProgress(0)
                    skbItem15f!!.setProgress(0)
                    continuarEncuesta8()
                }
            }
        })
    }

    /**
     * Builds a single UPDATE by string concatenation. Booleans become 'true' or 'false', and
     * integers are written inside quotes. Only otra3 is passed through the ? bind argument. ided
     * is placed between SQL2 and SQL3, which close its quote. For example, for1=true, res1=3 and
     * ided=2 give "...forma_reci1='true',...responsable1='3',...id_raeedo='2' WHERE
     * id_encuesta=1". If no row has id_encuesta=1, nothing changes and no error is raised.
     * Exceptions are only logged, so the caller still goes on to the next screen.
     */
    fun insert(for1:Boolean, for2:Boolean, for3:Boolean,for4:Boolean,for5:Boolean,otra3:String,res1:Int, res2:Int, res3:Int,
               res4:Int, res5:Int, res6:Int, ided:Int){
        try {
            if(construirBase(this)){
                if(bd!=null){
                    var SQL1:String="UPDATE encuesta SET forma_reci1='"+for1+"',forma_reci2='"+for2+"',forma_reci3='"+for3+"',forma_reci4='"+for4

                    var SQL2:String="',forma_reci5='"+for5+"',otra3=?"+",responsable1='"+res1+"',responsable2='"+res2+
                        "',responsable3='"+res3+"',responsable4='"+res4+"',responsable5='"+res5+"',responsable6='"+res6+"',id_raeedo='"

                    var SQL3:String="' WHERE id_encuesta=1"

                    bd!!.execSQL(SQL1+SQL2+ided+SQL3, arrayOf<Any>(otra3))
                }
            }
        }catch (e:Exception){
            Log.d("Error al guardar",e.toString())
        }

        // Kept in its own try so the close is attempted even when the update failed. bd can still
        // be null if opening the database threw first.
        try {
            bd?.close()
        }catch (e:Exception){
            Log.d("Error al guardar",e.toString())

        }
    }

    /**
     * Creates a new BaseDatos helper on every call and stores its writable database in bd. Returns
     * true when that database is non-null. Any exception thrown while opening reaches insert's
     * catch block.
     */
    fun construirBase(context: Context):Boolean{
        var respuesta:Boolean=false
        //abro la base de datos
        val abrirBD = BaseDatos(context)
        bd = abrirBD.writableDatabase
        if(bd!=null){
            respuesta=true
        }
        return respuesta
    }

    /**
     * Sets the error icon and message on the field; clearError removes them again by setting null.
     */
    fun putError(editText: EditText, mensaje: String) {
        editText.error=mensaje
    }

    fun putErrorChk(checkBox: CheckBox, mensaje: String) {
        checkBox.error=mensaje
    }

    fun putErrorTvw(textView: TextView, mensaje: String) {
        textView.error=mensaje
    }

    fun clearError(editText: EditText){
        editText.error=null
    }

    fun clearErrorchk(checkBox: CheckBox){
        checkBox.error=null
    }

    fun clearErrorTvw(textView: TextView){
        textView.error=null
    }

    /**
     * Calling finish takes this screen off the back stack, so going back from Encuesta8 does not
     * return here.
     */
    private fun continuarEncuesta8(){
        val activity8 = Intent(this, Encuesta8::class.java)
        startActivity(activity8)
        finish()
    }

    /**
     * The Intent is built once, when the listener is attached, and reused on every click.
     */
    private fun volverEje3(){
        val activity3 = Intent(this, Ejetematico3::class.java)
        findViewById<Button>(R.id.retroeje3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View){
                startActivity(activity3)
                finish()
            }
        })
    }

    fun abrirTeclado(editText: EditText){
        // SHOW_IMPLICIT is only a request; the keyboard may not appear if the system declines it.
        var iManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        iManager?.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT)
    }

    private fun posicionSpinner(){
        // The match is an exact string comparison against the spinner's entries.
        spItem16?.setSelection(obtenerPosicionItem2(spItem16!!,"Nunca"))
    }

    /**
     * Scans every entry and keeps the last index whose text equals valorUsuario. With entries
     * ["A","Nunca","B"] it returns 1. With no match it returns 0, which selects the first entry.
     */
    fun obtenerPosicionItem2(spinner: Spinner, valorUsuario:String):Int{
        var posicion=0
        val cantidadElementos: Int = spinner.count
        for (i in 0 until cantidadElementos) {
            val contenidoLlave=spinner.getItemAtPosition(i).toString()
            if (contenidoLlave==valorUsuario) posicion=i
        }
        return  posicion
    }
}
