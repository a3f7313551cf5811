/*
 * Validates the generator registration form held by RegistroGenerador and, when it passes, saves
 * it and informs the user through a dialog. On each click it copies trimmed text from the form's
 * fields into the activity's own properties. It then checks them in order: email format, matching
 * passwords, and finally the required fields plus numeric coordinates. The activity owns all
 * state, the preferences object and the save and send routines; this listener only reads the form
 * and calls them. Which dialog appears depends on whether prefManager reports an internet
 * connection.
 */
package com.example.e_waste.registro

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.e_waste.R

internal class RegistroGeneradorClickListener(private val generador: RegistroGenerador) : View.OnClickListener {
    override fun onClick(view: View?) {
        val builder =  AlertDialog.Builder(generador)
        // This is stored before validation, so every click records the user type even when the
        // form is then rejected.
        generador.prefManager.setRegistryUser("Generador")

        // Values are cached on generador so the dialog callbacks below can read them later; the
        // coordinates are read straight from the latgen and longgen views.
        generador.email_gen = generador.txtEmailGen?.text.toString().trim()
        generador.nombre_gen = generador.txtNombreGen?.text.toString().trim()
        generador.cp_gen = generador.txtCpGen?.text.toString().trim()
        generador.lat_gen = generador.findViewById<EditText>(R.id.latgen).text.toString().trim()
        generador.long_gen = generador.findViewById<EditText>(R.id.longgen).text.toString().trim()
        generador.tel_gen = generador.txtTelGen?.text.toString().trim()
        generador.usuario_gen = generador.txtUserGen?.text.toString().trim()
        generador.pass_gen = generador.txtPassGen?.text.toString().trim()
        generador.pass_rep_gen = generador.txtPassRepGen?.text.toString().trim()

        // Email is checked first. On failure the field is marked with msjEmail, focused and the
        // keyboard opened, and nothing else is checked.
        if (!generador.validarEmail(generador.email_gen)) {
            generador.txtEmailGen?.requestFocusFromTouch()
            generador.txtEmailGen?.let { generador.putError(it, generador.msjEmail) }
            generador.abrirTeclado(generador.txtEmailGen!!)
        } else if (generador.validarEmail(generador.email_gen) && generador.pass_gen != generador.pass_rep_gen) {
            generador.txtPassGen?.requestFocusFromTouch()
            generador.txtPassRepGen?.requestFocusFromTouch()
            generador.txtPassGen?.let { generador.putError(it, generador.msjPass) }
            generador.txtPassRepGen?.let { generador.putError(it, generador.msjPass) }
        } else if (!generador.validarEmail(generador.email_gen) && (generador.pass_gen == generador.pass_rep_gen)) {
            generador.txtEmailGen?.requestFocusFromTouch()
            generador.txtEmailGen?.let { generador.putError(it, generador.msjEmail) }
            generador.abrirTeclado(generador.txtEmailGen!!)
        } else if ((generador.email_gen.isNotEmpty()) && (generador.nombre_gen.isNotEmpty()) && (generador.usuario_gen.isNotEmpty())
            && (generador.pass_gen.isNotEmpty() && generador.pass_rep_gen.isNotEmpty())
            && generador.lat_gen.toDoubleOrNull() != null && generador.long_gen.toDoubleOrNull() != null) {

            // This block is reached when email, name, user and both passwords are non-empty and
            // both coordinates parse as doubles. For example, "19.4" passes, while "" or "19,4"
            // falls to the llenar_campos toast. Postal code and phone may be empty.
            if (generador.prefManager.conexionInternet(generador)) {
                // With a connection the record is saved at once, before the dialog appears; the
                // dialog's button then runs Generador().execute().
                generador.guardarGenerador(
                    generador.email_gen,
                    generador.nombre_gen,
                    generador.cp_gen,
                    generador.clv_entidad,
                    generador.clv_municipio,
                    generador.clv_localidad,
                    generador.lat_gen.toDouble(),
                    generador.long_gen.toDouble(),
                    generador.tel_gen,
                    true,
                    generador.usuario_gen,
                    generador.pass_gen
                )

                //Generar alerta con info de registro
                builder.setTitle(R.string.titulo_dialog4)
                builder.setMessage(R.string.mensaje_dialog4)
                builder.setPositiveButton(R.string.textButtonYes_dialog4, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        generador.Generador().execute()
                    }
                })
            } else {
                //Generar alerta indicando que no hay conexion a internet
                builder.setTitle(R.string.titulo_dialog)
                builder.setMessage(R.string.mensaje_dialogReg)
                builder.setPositiveButton(R.string.textButtonYes_dialog, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Offline accept: marks the registration as completed but not sent, then
                        // saves it with the same cached values.
                        generador.prefManager.setRegistryCompleted(true)
                        generador.prefManager.setRegistrySent(false)

                        generador.guardarGenerador(
                            generador.email_gen,
                            generador.nombre_gen,
                            generador.cp_gen,
                            generador.clv_entidad,
                            generador.clv_municipio,
                            generador.clv_localidad,
                            generador.lat_gen.toDouble(),
                            generador.long_gen.toDouble(),
                            generador.tel_gen,
                            true,
                            generador.usuario_gen,
                            generador.pass_gen
                        )

                        Toast.makeText(generador, R.string.registro_almacenado, Toast.LENGTH_SHORT).show()
                    }
                })
                builder.setNegativeButton(R.string.textButtonCancel_dialog, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Offline cancel: nothing is saved and both flags are cleared.
                        generador.prefManager.setRegistryCompleted(false)
                        generador.prefManager.setRegistrySent(false)
                        Toast.makeText(generador, R.string.registroNo_almacenado, Toast.LENGTH_SHORT).show()
                    }
                })
            }

            // Shared by both paths: builder holds whichever title, message and buttons were set
            // above.
            val dialog: AlertDialog = builder.create()
            dialog.show()

        } else { Toast.makeText(generador, R.string.llenar_campos, Toast.LENGTH_LONG).show() }
    }
}
