/*
 * Shows a survey's three scores as pie charts and uploads the stored answers. On creation the
 * activity binds three PieCharts. For each chart it reads the answers of row id_encuesta=1 from
 * the local SQLite table encuesta, turns each 1–5 answer into a 0–100 value and averages them. It
 * writes that average back into the same row and plots it against its remainder to 100. The
 * database handle bd is a shared field that construirBase reopens and each caller closes when
 * done. A save button gets a GraficaClickListener, and RequestAsync posts the full row as JSON,
 * then either clears the table or resets the sending flag before moving on to the Video screen.
 */
package com.example.e_waste.grafica

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.ProgressBarHandler
import com.example.e_waste.R
import com.example.e_waste.RequesHandler
import com.example.e_waste.base_datos.BaseDatos
import com.example.e_waste.video.Video
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import org.json.JSONObject

/**
 * Activity whose fields carry state between the scoring methods and the upload task; the
 * per-answer values survive between calls, so a later call that reads an answer outside 1–5 reuses
 * the value from an earlier call.
 */
class Grafica : AppCompatActivity() {

//Variables de tipo PieEntry
    var nivelConciencia: ArrayList<PieEntry>? = null
    /**
     * Entry lists for the recycling and solution/prevention charts; like nivelConciencia they are
     * created empty in init and then filled with two slices by the matching grafica method.
     */
    var niveleReciclado: ArrayList<PieEntry>? = null
    var niveleSoluPrev: ArrayList<PieEntry>? = null

//Variables de tipo Float
    var resCon: Float = 0F
    /**
     * Last averages computed for recycling and solution/prevention; each is also written into the
     * encuesta row as text.
     */
    var resResi: Float = 0F
    var resSolPrev: Float = 0F

    /**
     * Per-answer values from 0 to 100 for the three awareness answers; each stays null until an
     * answer from 1 to 5 is read for it, and the average then throws on !!.
     */
    var raeepCon: Float? = null
    var raeecoCon: Float? = null
    var raeetoCon : Float? = null

    /**
     * Recycling answer values; for raeekRes the scale runs the other way, so answer 5 gives 100.
     */
    var raeekRes: Float? = null
    var raeegarRes: Float ?= null

    /**
     * Solution/prevention answer values, on the same falling scale as the awareness ones.
     */
    var raeedoSolPre: Float ?= null
    var raeeprevSolPre: Float ?= null

    /**
     * Number of answers each average divides by: three for awareness, two for recycling and for
     * solution/prevention.
     */
    var divisor1: Int = 3
    var divisor2: Int = 2

//Variables de tipo SQLiteDatabase
    var bd: SQLiteDatabase? = null

//Variables PieChart
    var pieChartConciencia: PieChart? = null
    var pieChartReciclado: PieChart? = null
    var pieChartSoluPrev: PieChart? = null

    /**
     * Built in init with this activity; RequestAsync shows it before the upload and hides it once
     * the reply arrives.
     */
    private lateinit var progressBarHandler: ProgressBarHandler
    /**
     * Set in init; onPostExecute clears the survey-sending flag through it when the upload reply
     * isn't the success message.
     */
    lateinit var prefManager: ApplicationPrefs
    private lateinit var requesHandler: RequesHandler

    companion object {
        /**
         * Endpoint that RequestAsync posts the JSON survey to; as a var in the companion it is
         * shared by every instance of the activity.
         */
        var urlInsertEncuesta = "https://survey.example/DataMovil/survey/insertSurvey.php"
    }

    /**
     * init runs first because it creates the helpers, charts and entry lists that cargarGraficas
     * and the button handler use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grafica)

        init()
        cargarGraficas()
        validarEnvioEncuesta()

    }


    /**
     * Builds the helper objects, and for each of the three charts looks it up by id, sets its
     * display options and creates an empty entry list.
     */
    fun init(){


        prefManager = ApplicationPrefs()
        requesHandler = RequesHandler()
        progressBarHandler = ProgressBarHandler(this)

        //Init de pie Chart conciencia

        pieChartConciencia = findViewById(R.id.conciencia)
        // Percent mode shows each slice as its share of the total; the two slices of a chart add
        // up to 100, so the shown percentage equals the stored score.
        pieChartConciencia?.setUsePercentValues(true)
        nivelConciencia = ArrayList()
        pieChartConciencia?.setRotationEnabled(false)

        //Init de pie Chart reciclado
        pieChartReciclado = findViewById(R.id.reciclado)
        pieChartReciclado?.setUsePercentValues(true)
        niveleReciclado = ArrayList()
        pieChartReciclado?.setRotationEnabled(false)

        //Init de pie Chart SoluciónYPrevención
        pieChartSoluPrev = findViewById(R.id.soluprev)
        pieChartSoluPrev?.setUsePercentValues(true)
        niveleSoluPrev = ArrayList()
        pieChartSoluPrev?.setRotationEnabled(false)
    }

    /**
     * The three charts are drawn in this order inside one try, so an exception in one of them, for
     * example a null answer value hitting !!, skips the charts after it and is only logged.
     */
    private fun cargarGraficas() {

        try {

         graficaConciencia()
         graficaReciclado()
         graficaSoluPrev()

        } catch (error: Exception) {
            Log.d("Error Graficas", error.message.toString())
        }



    }

    /**
     * Builds the awareness chart from two slices: first the remainder 100 − score in colorContra,
     * then the score in colorConciencia. setColors assigns colors in entry order, so the entries
     * and colors must stay in the same order.
     */
    private fun graficaConciencia() {
        val myColor = ContextCompat.getColor(
            this@Grafica,
            R.color.colorContra
        )
        val myColor3 = ContextCompat.getColor(
            this@Grafica,
            R.color.colorConciencia
        )

        // resultadoConciencia runs three times in this method. Each run reopens the database,
        // re-reads the row, rewrites the conciencia column and closes the handle. The first result
        // is kept only for the zero test.
        val res_con = resultadoConciencia()

        nivelConciencia?.add(PieEntry(100 - resultadoConciencia()))

        nivelConciencia?.add(PieEntry(resultadoConciencia()))


        val pieDataSet = PieDataSet(nivelConciencia, "Nivel de Conciencia")
        // With a score of 0 the chart is one full slice of remainder; turning off value drawing
        // hides every label on this data set, including that 100%.
        if(res_con == 0F)
        {
            pieDataSet.setDrawValues(false)
        }
        val pieData = PieData(pieDataSet)
        pieData.setValueTextSize(15F)
        pieChartConciencia?.setData(pieData)
        pieChartConciencia?.getDescription()?.setEnabled(false)
        pieDataSet.setColors(*intArrayOf(myColor, myColor3))
        pieChartConciencia?.animateXY(2000, 2000)

    }

    /**
     * Same layout as graficaConciencia, with colorReciclado for the score slice; a score of 75
     * gives slices of 25 and 75.
     */
    private fun graficaReciclado() {
        val myColor = ContextCompat.getColor(
            this@Grafica,
            R.color.colorContra
        )
        val myColor3 = ContextCompat.getColor(
            this@Grafica,
            R.color.colorReciclado
        )

        val res_reci = resultadoReciclado()

        niveleReciclado?.add(PieEntry(100 - resultadoReciclado()))

        niveleReciclado?.add(PieEntry(resultadoReciclado()))


        val pieDataSet = PieDataSet(niveleReciclado, "Nivel de Reciclado")
        if(res_reci == 0F)
        {
            pieDataSet.setDrawValues(false)
        }
        val pieData = PieData(pieDataSet)
        pieData.setValueTextSize(15F)
        pieChartReciclado?.setData(pieData)
        pieChartReciclado?.getDescription()?.setEnabled(false)
        pieDataSet.setColors(*intArrayOf(myColor, myColor3))
        pieChartReciclado?.animateXY(2000, 2000)

    }

    /**
     * Same layout again, using colorSoluPrev; a score of 62.5 gives slices of 37.5 and 62.5.
     */
    private fun graficaSoluPrev() {
        val myColor = ContextCompat.getColor(
            this@Grafica,
            R.color.colorContra
        )
        val myColor3 = ContextCompat.getColor(
            this@Grafica,
            R.color.colorSoluPrev
        )

        val res_solprev = resultadoSoluPrev()

        niveleSoluPrev?.add(PieEntry(100 - resultadoSoluPrev()))

        niveleSoluPrev?.add(PieEntry(resultadoSoluPrev()))


        val pieDataSet = PieDataSet(niveleSoluPrev, "Nivel de Solución y Prevención")
        if(res_solprev == 0F)
        {
            pieDataSet.setDrawValues(false)
        }
        val pieData = PieData(pieDataSet)
        pieData.setValueTextSize(15F)
        pieChartSoluPrev?.setData(pieData)
        pieChartSoluPrev?.getDescription()?.setEnabled(false)
        pieDataSet.setColors(*intArrayOf(myColor, myColor3))
        pieChartSoluPrev?.animateXY(2000, 2000)

    }

    /**
     * Reads the three awareness answers of row 1 and maps each answer string as 1→100, 2→75, 3→50,
     * 4→25, 5→0. It averages them over divisor1 and saves the average in the row. Example: answers
     * 2, 4 and 1 give (75 + 25 + 100) / 3 ≈ 66.67.
     */
    private fun resultadoConciencia(): Float {

        try {
            if (construirBase(this)) {

                // These starting values match no branch below, so if the cursor returns no row the
                // value fields keep whatever they held before.
                var raeep : String = "a"
                var raeeco  : String = "a"
                var raeeto  : String = "a"

                val c: Cursor = bd!!.rawQuery(
                    "SELECT id_raeep,id_raeeco,id_raeeto FROM encuesta WHERE id_encuesta=1",
                    null
                )

                // The query targets id_encuesta=1; if several rows matched, the loop would leave
                // the last row's answers in place.
                if (c.moveToFirst()) {
                    do {

                        raeep= c.getString(0)
                        raeeco= c.getString(1)
                        raeeto= c.getString(2)

                    } while (c.moveToNext())
                }
                c.close()

                if (raeep == "1") {
                    this.raeepCon = 100.00F
                } else if (raeep == "2") {
                    this.raeepCon = 75.00F
                } else if (raeep == "3") {
                    this.raeepCon = 50.00F
                } else if (raeep == "4") {
                    this.raeepCon = 25.00F
                } else if (raeep == "5") {
                    this.raeepCon = 0.00F
                }

                if (raeeco == "1") {
                    this.raeecoCon = 100.00F
                } else if (raeeco == "2") {
                    this.raeecoCon = 75.00F
                } else if (raeeco == "3") {
                    this.raeecoCon = 50.00F
                } else if (raeeco == "4") {
                    this.raeecoCon = 25.00F
                } else if (raeeco == "5") {
                    this.raeecoCon = 0.00F
                }

                if (raeeto == "1") {
                    this.raeetoCon = 100.00F
                } else if (raeeto == "2") {
                    this.raeetoCon = 75.00F
                } else if (raeeto == "3") {
                    this.raeetoCon = 50.00F
                } else if (raeeto == "4") {
                    this.raeetoCon = 25.00F
                } else if (raeeto == "5") {
                    this.raeetoCon = 0.00F
                }
            }
        }catch (error: Exception) {
            Log.d("Error Consultar", error.toString())
        }

        // This runs outside the try, so a value still null here makes !! throw a
        // NullPointerException up to cargarGraficas. Dividing the Float sum by the Int divisor
        // yields a Float.
        this.resCon = (raeepCon!! + raeecoCon!! + raeetoCon!!) / this.divisor1

        // The score is stored in the row as a quoted text value; RequestAsync later parses it back
        // with toFloat.
        if(bd != null)
            bd?.execSQL("UPDATE encuesta SET conciencia='" + this.resCon + "' WHERE id_encuesta=1")

        // Closing here leaves bd closed, so every later database use starts with construirBase to
        // reopen it.
        bd!!.close()

        return this.resCon
    }


    /**
     * Works like resultadoConciencia but with two answers. raeek uses the rising scale 1→0 …
     * 5→100, while raeegar keeps the falling one. Example: raeek 5 and raeegar 3 give (100 + 50) /
     * 2 = 75.
     */
    private fun resultadoReciclado(): Float {

        try {
            if (construirBase(this)) {

                var raeek: String = "a"
                var raeegar: String = "a"
                
                val c: Cursor = bd!!.rawQuery(
                    "SELECT id_raeek,id_raeegar FROM encuesta WHERE id_encuesta=1",
                    null
                )
                
                if (c.moveToFirst()) {
                    do {
                        
                        raeek = c.getString(0)
                        raeegar = c.getString(1)
                        
                    } while (c.moveToNext())
                }
                c.close()
                
                if (raeek == "1") {
                    this.raeekRes = 0.00F
                } else if (raeek == "2") {
                    this.raeekRes = 25.00F
                } else if (raeek == "3") {
                    this.raeekRes = 50.00F
                } else if (raeek == "4") {
                    this.raeekRes = 75.00F
                } else if (raeek == "5") {
                    this.raeekRes = 100.00F
                }
                
                if (raeegar == "1") {
                    this.raeegarRes = 100.00F
                } else if (raeegar == "2") {
                    this.raeegarRes = 75.00F
                } else if (raeegar == "3") {
                    this.raeegarRes = 50.00F
                } else if (raeegar == "4") {
                    this.raeegarRes = 25.00F
                } else if (raeegar == "5") {
                    this.raeegarRes = 0.00F
                }
            }
        }catch (error: Exception) {
            Log.d("Error Consultar", error.toString())
        }

        this.resResi = (raeekRes!! + raeegarRes!!) / this.divisor2

        if(bd != null)
            bd?.execSQL("UPDATE encuesta SET reciclado='" + this.resResi + "' WHERE id_encuesta=1")

        bd!!.close()

        return this.resResi
    }

    /**
     * Averages the two solution/prevention answers over divisor2, both on the falling 1→100 … 5→0
     * scale, and stores the result in solu_prev. Example: answers 1 and 4 give (100 + 25) / 2 =
     * 62.5.
     */
    private fun resultadoSoluPrev(): Float {

        try {
            if (construirBase(this)) {

                var raeedo: String = "a"
                var raeeprev: String = "a"

                val c: Cursor = bd!!.rawQuery(
                    "SELECT id_raeedo,id_raeeprev FROM encuesta WHERE id_encuesta=1",
                    null
                )

                if (c.moveToFirst()) {
                    do {

                        raeedo = c.getString(0)
                        raeeprev = c.getString(1)

                    } while (c.moveToNext())
                }
                c.close()

                if (raeedo == "1") {
                    this.raeedoSolPre = 100.00F
                } else if (raeedo == "2") {
                    this.raeedoSolPre = 75.00F
                } else if (raeedo == "3") {
                    this.raeedoSolPre = 50.00F
                } else if (raeedo == "4") {
                    this.raeedoSolPre = 25.00F
                } else if (raeedo == "5") {
                    this.raeedoSolPre = 00.00F
                }

                if (raeeprev == "1") {
                    this.raeeprevSolPre = 100.00F
                } else if (raeeprev == "2") {
                    this.raeeprevSolPre = 75.00F
                } else if (raeeprev == "3") {
                    this.raeeprevSolPre = 50.00F
                } else if (raeeprev == "4") {
                    this.raeeprevSolPre = 25.00F
                } else if (raeeprev == "5") {
                    this.raeeprevSolPre = 0.00F
                }
            }
        } catch (error: Exception) {
            Log.d("Error Consultar", error.toString())
        }

        this.resSolPrev = (raeedoSolPre!! + raeeprevSolPre!!) / this.divisor2

        if(bd != null)
            bd?.execSQL("UPDATE encuesta SET solu_prev='" + this.resSolPrev + "' WHERE id_encuesta=1")

        bd!!.close()

        return this.resSolPrev
    }

    /**
     * Creates a new BaseDatos helper on each call and stores its writable database in the shared
     * bd field. It returns true whenever that handle is non-null; a failed open shows up as an
     * exception in the caller's catch rather than as false.
     */
    private fun construirBase(context: Context): Boolean {
        var respuestaApertura = false
        val abrirBD = BaseDatos(context)
        bd = abrirBD.writableDatabase
        if (bd != null) {
            respuestaApertura = true
        }
        return respuestaApertura
    }

    /**
     * Only registers the save button's listener, handing it this activity and a fresh AlertDialog
     * builder; this method itself sends nothing.
     */
    private fun validarEnvioEncuesta() {
        val builder = AlertDialog.Builder(this)

        findViewById<Button>(R.id.guardarEncuesta).setOnClickListener(GraficaClickListener(this, builder))
    }

    /**
     * finish removes this screen from the back stack, so going back from the video doesn't return
     * to the charts.
     */
    private fun continuarVideo() {
        val contvideoIntent = Intent(this, Video::class.java)
        startActivity(contvideoIntent)
        finish()
    }

    /**
     * Deletes every row of encuesta, not just row 1; errors are logged and otherwise ignored. In
     * this class it is called only after a success reply.
     */
    private fun eliminarEncuesta() {
        try {
            if (construirBase(this)) {
                bd!!.execSQL("DELETE FROM encuesta")
                bd!!.close()
            }
        } catch (error: Exception) {
            Log.d("Error al eliminar", error.toString())
        }
    }

    /**
     * AsyncTask that uploads the survey. onPreExecute and onPostExecute run on the main thread,
     * around doInBackground, which runs on a worker thread and does both the database read and the
     * network call.
     */
    inner class RequestAsync : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()

            progressBarHandler.showProgressBar()

        }


        /**
         * Collects row 1 into a JSON object keyed by string resources and returns the reply of
         * sendPost as a string. Any exception, such as non-numeric text reaching toInt, becomes a
         * reply starting with "Exception: ", which onPostExecute treats as a failure.
         */
        override fun doInBackground(vararg strings: String): String? {
            return try {
                val postDataParams = JSONObject()
                // If this branch is skipped, the object stays empty and an empty JSON object is
                // still posted.
                if (construirBase(this@Grafica)) {
                    val c: Cursor = bd!!.rawQuery(
                        "SELECT email,id_ocupacion,ocupacion,id_edad,id_raeec,id_raeea,id_raeep,id_raeeco,id_raeeto,id_raeer,id_raeek,id_raeegar,id_raeedo,id_raeeprev,"
                                + "saber1,saber2,saber3,saber4,saber5,empresa1,empresa2,empresa3,empresa4,empresa5,"
                                + "otra1,manejo1,manejo2,manejo3,manejo4,manejo5,otra2,genera1,genera2,genera3,genera4,genera5,genera6,"
                                + "forma_reci1,forma_reci2,forma_reci3,forma_reci4,forma_reci5,responsable1,responsable2,responsable3,responsable4,responsable5,responsable6,"
                                + "nivel1,nivel2,nivel3,nivel4,nivel5,"
                                + "diag_conocer,diagnostico,conciencia,reciclado,solu_prev,otra3 FROM encuesta WHERE id_encuesta=1", null
                    )


                    // Column positions 0–58 follow the SELECT list exactly, so adding or
                    // reordering a column there means shifting every index below.
                    if (c.moveToFirst()) {
                        do {
                            val correo= c.getString(0)
                            val idocupacion= c.getString(1)
                            val ocupacion= c.getString(2)
                            val idedad= c.getString(3)
                            val idraeec= c.getString(4)
                            val idraeea= c.getString(5)
                            val idraeep= c.getString(6)
                            val idraeeco= c.getString(7)
                            val idraeeto= c.getString(8)
                            val idraeer= c.getString(9)
                            val idraeek= c.getString(10)
                            val idraeegar= c.getString(11)
                            val idraeedo= c.getString(12)
                            val idraeeprev= c.getString(13)

                            val saber1= c.getString(14)
                            val saber2= c.getString(15)
                            val saber3= c.getString(16)
                            val saber4= c.getString(17)
                            val saber5= c.getString(18)

                            val empresa1= c.getString(19)
                            // The empresa, manejo, genera and forma_reci columns hold text flags.
                            // toBoolean is true only for "true" in any letter case, so that text
                            // becomes 1 in the JSON and any other text becomes 0.
                            val emp1 = if (empresa1.toBoolean()) 1 else 0
                            val empresa2= c.getString(20)
                            val emp2 = if (empresa2.toBoolean()) 1 else 0
                            val empresa3= c.getString(21)
                            val emp3 = if (empresa3.toBoolean()) 1 else 0
                            val empresa4= c.getString(22)
                            val emp4 = if (empresa4.toBoolean()) 1 else 0
                            val empresa5= c.getString(23)
                            val emp5 = if (empresa5.toBoolean()) 1 else 0
                            val otra1= c.getString(24)

                            val manejo1= c.getString(25)
                            val man1 = if (manejo1.toBoolean()) 1 else 0
                            val manejo2= c.getString(26)
                            val man2 = if (manejo2.toBoolean()) 1 else 0
                            val manejo3= c.getString(27)
                            val man3 = if (manejo3.toBoolean()) 1 else 0
                            val manejo4= c.getString(28)
                            val man4 = if (manejo4.toBoolean()) 1 else 0
                            val manejo5= c.getString(29)
                            val man5 = if (manejo5.toBoolean()) 1 else 0
                            val otra2= c.getString(30)

                            val genera1= c.getString(31)
                            val gen1 = if (genera1.toBoolean()) 1 else 0
                            val genera2= c.getString(32)
                            val gen2 = if (genera2.toBoolean()) 1 else 0
                            val genera3= c.getString(33)
                            val gen3 = if (genera3.toBoolean()) 1 else 0
                            val genera4= c.getString(34)
                            val gen4 = if (genera4.toBoolean()) 1 else 0
                            val genera5= c.getString(35)
                            val gen5 = if (genera5.toBoolean()) 1 else 0
                            val genera6= c.getString(36)
                            val gen6 = if (genera6.toBoolean()) 1 else 0


                            val formareci1= c.getString(37)
                            val for1 = if (formareci1.toBoolean()) 1 else 0
                            val formareci2= c.getString(38)
                            val for2 = if (formareci2.toBoolean()) 1 else 0
                            val formareci3= c.getString(39)
                            val for3 = if (formareci3.toBoolean()) 1 else 0
                            val formareci4= c.getString(40)
                            val for4 = if (formareci4.toBoolean()) 1 else 0
                            val formareci5= c.getString(41)
                            val for5 = if (formareci5.toBoolean()) 1 else 0


                            val responsable1= c.getString(42)
                            val responsable2= c.getString(43)
                            val responsable3= c.getString(44)
                            val responsable4= c.getString(45)
                            val responsable5= c.getString(46)
                            val responsable6= c.getString(47)

                            val nivel1= c.getString(48)
                            val nivel2= c.getString(49)
                            val nivel3= c.getString(50)
                            val nivel4= c.getString(51)
                            val nivel5= c.getString(52)

                            val diag_conocer= c.getString(53)
                            val diagnostico= c.getString(54)
                            val conciencia = c.getString(55)
                            val reciclado = c.getString(56)
                            val solu_prev = c.getString(57)

                            val otro =c.getString(58)


                            // Keys are read from string resources, so they have to match the field
                            // names the server reads. Numeric answers go as Int, the three scores
                            // as Float and free text as strings.
                            postDataParams.put(getString(R.string.correo), correo)
                            postDataParams.put(getString(R.string.idocupacion), idocupacion.toInt())
                            postDataParams.put(getString(R.string.ocupacion), ocupacion)
                            postDataParams.put(getString(R.string.idedad), idedad.toInt())
                            postDataParams.put(getString(R.string.idraeec), idraeec.toInt())
                            postDataParams.put(getString(R.string.idraeea), idraeea.toInt())
                            postDataParams.put(getString(R.string.idraeep), idraeep.toInt())
                            postDataParams.put(getString(R.string.idraeeco), idraeeco.toInt())
                            postDataParams.put(getString(R.string.idraeeto), idraeeto.toInt())
                            postDataParams.put(getString(R.string.idraeer), idraeer.toInt())
                            postDataParams.put(getString(R.string.idraeek), idraeek.toInt())
                            postDataParams.put(getString(R.string.idraeegar), idraeegar.toInt())
                            postDataParams.put(getString(R.string.idraeedo), idraeedo.toInt())
                            postDataParams.put(getString(R.string.idraeeprev), idraeeprev.toInt())


                            postDataParams.put(getString(R.string.saber1), saber1.toInt())
                            postDataParams.put(getString(R.string.saber2), saber2.toInt())
                            postDataParams.put(getString(R.string.saber3), saber3.toInt())
                            postDataParams.put(getString(R.string.saber4), saber4.toInt())
                            postDataParams.put(getString(R.string.saber5), saber5.toInt())


                            postDataParams.put(getString(R.string.empresa1), emp1)
                            postDataParams.put(getString(R.string.empresa2), emp2)
                            postDataParams.put(getString(R.string.empresa3), emp3)
                            postDataParams.put(getString(R.string.empresa4), emp4)
                            postDataParams.put(getString(R.string.empresa5), emp5)
                            postDataParams.put(getString(R.string.otra1), otra1)


                            postDataParams.put(getString(R.string.manejo1), man1)
                            postDataParams.put(getString(R.string.manejo2), man2)
                            postDataParams.put(getString(R.string.manejo3), man3)
                            postDataParams.put(getString(R.string.manejo4), man4)
                            postDataParams.put(getString(R.string.manejo5), man5)
                            postDataParams.put(getString(R.string.otra2), otra2)


                            postDataParams.put(getString(R.string.genera1), gen1)
                            postDataParams.put(getString(R.string.genera2), gen2)
                            postDataParams.put(getString(R.string.genera3), gen3)
                            postDataParams.put(getString(R.string.genera4), gen4)
                            postDataParams.put(getString(R.string.genera5), gen5)
                            postDataParams.put(getString(R.string.genera6), gen6)


                            postDataParams.put(getString(R.string.forma_reci1), for1)
                            postDataParams.put(getString(R.string.forma_reci2), for2)
                            postDataParams.put(getString(R.string.forma_reci3), for3)
                            postDataParams.put(getString(R.string.forma_reci4), for4)
                            postDataParams.put(getString(R.string.forma_reci5), for5)


                            postDataParams.put(getString(R.string.responsable1), responsable1.toInt())
                            postDataParams.put(getString(R.string.responsable2), responsable2.toInt())
                            postDataParams.put(getString(R.string.responsable3), responsable3.toInt())
                            postDataParams.put(getString(R.string.responsable4), responsable4.toInt())
                            postDataParams.put(getString(R.string.responsable5), responsable5.toInt())
                            postDataParams.put(getString(R.string.responsable6), responsable6.toInt())

                            postDataParams.put(getString(R.string.nivel1), nivel1.toInt())
                            postDataParams.put(getString(R.string.nivel2), nivel2.toInt())
                            postDataParams.put(getString(R.string.nivel3), nivel3.toInt())
                            postDataParams.put(getString(R.string.nivel4), nivel4.toInt())
                            postDataParams.put(getString(R.string.nivel5), nivel5.toInt())

                            postDataParams.put(getString(R.string.diag_conocer),diag_conocer)
                            postDataParams.put(getString(R.string.diagnostico), diagnostico)
                            // These parse back the averages that the resultado methods stored as
                            // text; text that isn't a number makes toFloat throw, which ends in
                            // the exception reply.
                            postDataParams.put(getString(R.string.conciencia), conciencia.toFloat())
                            postDataParams.put(getString(R.string.reciclado), reciclado.toFloat())
                            postDataParams.put(getString(R.string.solu_prev), solu_prev.toFloat())

                            postDataParams.put(getString(R.string.otro), otro)
                            
                        } while (c.moveToNext())
                    }
                    c.close()

                    // The row is flagged as sent before sendPost runs, so the flag is set even
                    // when the request later fails or returns a non-success reply.
                    if(bd != null)
                        bd?.execSQL("UPDATE encuesta SET estatus_enviado='true' WHERE id_encuesta=1")

                    bd!!.close()
                }
                """${requesHandler.sendPost(urlInsertEncuesta, postDataParams)}"""
            } catch (e: Exception) {
                "Exception: " + e.message
            }
        }


        /**
         * Runs on the main thread: it hides the progress bar and shows the raw reply in a toast
         * before deciding what to do with the stored survey.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)

            progressBarHandler.hideProgressBar()

            Toast.makeText(applicationContext, result, Toast.LENGTH_LONG).show()
            // drop(1) removes the first character of the reply, so a success reply must be one
            // leading character, then the mensaje3 text, then a tab.
            val subresult = result.drop(1)

            if (subresult == (getString(R.string.mensaje3)+'\t')){
                eliminarEncuesta()
            } else {
                // Any other reply, including an "Exception: " text, keeps the stored survey and
                // resets the sending flag.
                prefManager.setSurveySending(false)
            }

            // Whatever the reply, the activity moves on to the video screen and finishes.
            continuarVideo()
        }

    }

}
