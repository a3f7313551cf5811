/*
 * Handles a tap on the recycler registration button. It copies every form field, trimmed, into
 * string properties of the RegistroReciclador activity, then checks them in a fixed order: account
 * email, password match, public email, at least one device checkbox, and finally the required
 * fields and numeric coordinates. It stops at the first failed check and marks the view involved.
 * Only when every check passes does it ask prefManager about connectivity and build a dialog. With
 * a connection it saves the data first; without one it offers save or don't save. The dialog
 * listeners receive the same activity object, so they can read the properties this method has just
 * written.
 */
package com.example.e_waste.registro

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.e_waste.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Escucha el click sobre el botón registrar de
 * RegistroReciclador, en esta clase se valida si los
 * textos ingresados cumplen con los requisitos, si cumplen se procede
 * a guardar los datos del reciclador, de lo contrario se notifica.
 *
 * @property reciclador Objeto con contexto de la actividad
 * RegistroReciclador.
 */
internal class RegistroRecicladorClickListener(private val reciclador: RegistroReciclador) :
    View.OnClickListener {
    /**
     * Every click overwrites all the activity's text properties before any check runs, so
     * validation always uses what is on screen at that moment, never the values from an earlier
     * click.
     */
    override fun onClick(v: View) {
        // The builder is only filled and shown once every check passes; a failed check leaves it
        // unused and shows no dialog.
        val builder = AlertDialog.Builder(reciclador)
        // The registry type is stored as "Reciclador" on every click, before any validation, so it
        // is recorded even when the form is rejected.
        reciclador.prefManager.setRegistryUser("Reciclador") //seleccionó Reciclador
        //Obtener entradas de texto como string
        val email = reciclador.findViewById<EditText>(R.id.emailreci)
        reciclador.email_reci = email.text.toString().trim()
        val nombre = reciclador.findViewById<EditText>(R.id.nombrereci)
        reciclador.nombre_reci = nombre.text.toString().trim()
        val calleReci = reciclador.findViewById<EditText>(R.id.callereci)
        reciclador.calle_reci = calleReci.text.toString().trim()
        val numeroExterior = reciclador.findViewById<EditText>(R.id.numextreci)
        reciclador.numext_reci = numeroExterior.text.toString().trim()
        val numeroInterior = reciclador.findViewById<EditText>(R.id.numointreci)
        // The interior number is read but is not part of the non-empty check, so it may stay blank
        // and still be passed to guardarReciclador.
        reciclador.numint_reci = numeroInterior.text.toString().trim()
        val colonia = reciclador.findViewById<EditText>(R.id.coloniareci)
        reciclador.colonia_reci = colonia.text.toString().trim()
        val cp = reciclador.findViewById<EditText>(R.id.cpreci)
        reciclador.cp_reci = cp.text.toString().trim()
        val latitud = reciclador.findViewById<EditText>(R.id.latreci)
        reciclador.lat_reci = latitud.text.toString().trim()
        val longitud = reciclador.findViewById<EditText>(R.id.longreci)
        reciclador.long_reci = longitud.text.toString().trim()
        val celular = reciclador.findViewById<EditText>(R.id.celreci)
        // Mobile and landline numbers are optional: neither is in the non-empty check, and both
        // are sent as typed.
        reciclador.cel_reci = celular.text.toString().trim()
        val telefono = reciclador.findViewById<EditText>(R.id.telreci)
        reciclador.tel_reci = telefono.text.toString().trim()
        val emailPub = reciclador.findViewById<EditText>(R.id.emailpub)
        reciclador.emailpub_reci = emailPub.text.toString().trim()
        val urlWeb = reciclador.findViewById<EditText>(R.id.urlwebreci)
        // The web and Facebook addresses are also optional. No format check is made on them.
        reciclador.urlweb_reci = urlWeb.text.toString().trim()
        val urlFace = reciclador.findViewById<EditText>(R.id.urlfacebook)
        reciclador.urlface_reci = urlFace.text.toString().trim()
        val usuario = reciclador.findViewById<EditText>(R.id.nomusereci)
        reciclador.usuario_reci = usuario.text.toString().trim()
        val password = reciclador.findViewById<EditText>(R.id.passusereci)
        // Both passwords are trimmed before they are compared, so "abc " and "abc" count as equal
        // and the trimmed value is what gets saved.
        reciclador.pass_reci = password.text.toString().trim()
        val passwordRep = reciclador.findViewById<EditText>(R.id.passrepreci)
        reciclador.pass_rep_reci = passwordRep.text.toString().trim()
        //Correo
        if (!reciclador.validarEmail(reciclador.email_reci)) {
            // The first check is the account email. On failure the field gets focus, an error with
            // msjEmail and the soft keyboard, and no later check runs on this click.
            reciclador.findViewById<EditText>(R.id.emailreci).requestFocusFromTouch()
            reciclador.putError(
                reciclador.findViewById(R.id.emailreci),
                reciclador.msjEmail
            )
            reciclador.abrirTeclado(reciclador.findViewById(R.id.emailreci))
        } else {
            //Password y correo
            //si correo válido pero ambos passwords NO coinciden
            if (reciclador.validarEmail(reciclador.email_reci) &&
                reciclador.pass_reci != reciclador.pass_rep_reci
            ) {
                // Reached when the account email is valid but the two passwords differ. Both
                // password fields get msjPass. The repeat field is the last one to request focus.
                reciclador.findViewById<EditText>(R.id.passusereci).requestFocusFromTouch()
                reciclador.findViewById<EditText>(R.id.passrepreci).requestFocusFromTouch()
                reciclador.putError(
                    reciclador.findViewById(R.id.passusereci),
                    reciclador.msjPass
                )
                reciclador.putError(
                    reciclador.findViewById(R.id.passrepreci),
                    reciclador.msjPass
                )
            } else if (!reciclador.validarEmail(reciclador.email_reci) &&
                reciclador.pass_reci == reciclador.pass_rep_reci
            ) {
                //si correo inválido pero ambos password coinciden
                reciclador.findViewById<EditText>(R.id.emailreci).requestFocusFromTouch()
                reciclador.putError(
                    reciclador.findViewById(R.id.emailreci),
                    reciclador.msjEmail
                )
                reciclador.abrirTeclado(reciclador.findViewById(R.id.emailreci))
            } else if (!reciclador.validarEmail(reciclador.emailpub_reci)) {
                //si correo público inválido
                reciclador.findViewById<EditText>(R.id.emailpub).requestFocusFromTouch()
                // Reached when the account email is valid and the passwords match. The public
                // email goes through the same validarEmail check and, if it fails, gets the same
                // focus, error and keyboard treatment as the account email.
                reciclador.putError(
                    reciclador.findViewById(R.id.emailpub),
                    reciclador.msjEmail
                )
                reciclador.abrirTeclado(reciclador.findViewById(R.id.emailpub))
            } else if (reciclador.validarEmail(reciclador.emailpub_reci) &&
                reciclador.pass_reci != reciclador.pass_rep_reci
            ) {
                reciclador.findViewById<EditText>(R.id.passusereci).requestFocusFromTouch()
                reciclador.findViewById<EditText>(R.id.passrepreci).requestFocusFromTouch()
                reciclador.putError(
                    reciclador.findViewById(R.id.passusereci),
                    reciclador.msjPass
                )
                reciclador.putError(
                    reciclador.findViewById(R.id.passrepreci),
                    reciclador.msjPass
                )
            } else if (!reciclador.validarEmail(reciclador.emailpub_reci) &&
                reciclador.pass_reci == reciclador.pass_rep_reci
            ) {
                //si correo público inválido pero ambos password coinciden
                reciclador.findViewById<EditText>(R.id.emailpub).requestFocusFromTouch()
                reciclador.putError(
                    reciclador.findViewById(R.id.emailpub),
                    reciclador.msjEmail
                )
                reciclador.abrirTeclado(reciclador.findViewById(R.id.emailpub))
            } else {
                //CheckBox
                val aparato = AtomicBoolean(false)
                //verificar si hay un checkbox seleccionado
                if (reciclador.findViewById<CheckBox>(R.id.aparato1).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato2).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato3).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato4).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato5).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato6).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato7).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato8).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato9).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato10).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato11).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato12).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato13).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato14).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato15).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato16).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato17).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato18).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato19).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato20).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato21).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato22).isChecked ||
                    reciclador.findViewById<CheckBox>(R.id.aparato23).isChecked
                ) {
                    // The flag is set when any of the 23 device checkboxes is ticked. The chain of
                    // || stops reading boxes at the first checked one.
                    aparato.set(true)
                }
                //verificar campos
                if (!aparato.get()) { //si no hay ningún check seleccionado
                    // With no device selected, the error is shown on the infoapa TextView through
                    // putErrorTvw using msjChkb. No field is marked and no toast appears.
                    reciclador.findViewById<TextView>(R.id.infoapa).requestFocusFromTouch()
                    reciclador.putErrorTvw(
                        reciclador.findViewById(R.id.infoapa),
                        reciclador.msjChkb
                    )
                } else {
                    //campos vacios
                    if (reciclador.email_reci.isNotEmpty() &&
                        reciclador.nombre_reci.isNotEmpty() &&
                        reciclador.calle_reci.isNotEmpty() &&
                        reciclador.numext_reci.isNotEmpty() &&
                        reciclador.colonia_reci.isNotEmpty() &&
                        reciclador.cp_reci.isNotEmpty() &&
                        reciclador.emailpub_reci.isNotEmpty() &&
                        reciclador.usuario_reci.isNotEmpty() &&
                        reciclador.pass_reci.isNotEmpty() &&
                        reciclador.pass_rep_reci.isNotEmpty() &&
                        reciclador.lat_reci.toDoubleOrNull() != null &&
                        reciclador.long_reci.toDoubleOrNull() != null
                    ) {
                        //Verificar conexión
                        if (reciclador.prefManager.conexionInternet(reciclador)) {
                            //Registrar
                            reciclador.guardarReciclador(
                                reciclador.email_reci,
                                reciclador.nombre_reci,
                                reciclador.calle_reci,
                                reciclador.numext_reci,
                                reciclador.numint_reci,
                                reciclador.colonia_reci,
                                reciclador.cp_reci,
                                reciclador.clv_entidad,
                                reciclador.clv_municipio,
                                reciclador.clv_localidad,
                                reciclador.lat_reci.toDouble(),
                                reciclador.long_reci.toDouble(),
                                reciclador.cel_reci,
                                reciclador.tel_reci,
                                reciclador.emailpub_reci,
                                reciclador.urlweb_reci,
                                reciclador.urlface_reci,
                                true,
                                reciclador.usuario_reci,
                                reciclador.pass_reci
                            )
                            builder.setTitle(R.string.titulo_dialog4)
                            builder.setMessage(R.string.mensaje_dialog4)
                            builder.setPositiveButton(
                                R.string.textButtonYes_dialog4,
                                RegistroRecicladorEnviarClickListener(reciclador)
                            )
                        } else {
                            // Without a connection nothing is sent here. The dialog leaves the
                            // choice to RegistroRecicladorGuardarClickListener on the positive
                            // button and RegistroRecicladorNoGuardarClickListener on the negative
                            // one, both given the activity holding the trimmed values.
                            builder.setTitle(R.string.titulo_dialog)
                            builder.setMessage(R.string.mensaje_dialogReg)
                            builder.setPositiveButton(
                                R.string.textButtonYes_dialog,
                                RegistroRecicladorGuardarClickListener(reciclador)
                            )
                            builder.setNegativeButton(
                                R.string.textButtonCancel_dialog,
                                RegistroRecicladorNoGuardarClickListener(reciclador)
                            )
                        }
                        // One dialog is built for whichever connection branch ran and is shown
                        // right away. When a required field is blank or a coordinate is not a
                        // number, this point is skipped and a long toast asks the user to fill in
                        // the fields.
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        //si hay campos vacíos
                        Toast.makeText(
                            reciclador,
                            R.string.llenar_campos2,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }
}
