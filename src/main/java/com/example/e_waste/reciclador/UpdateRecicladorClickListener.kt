/*
 * Validates the recycler profile update form and asks for confirmation before saving. onClick
 * copies every trimmed field into properties of the UpdateReciclador activity. Later steps and the
 * positive-button listener read those shared properties instead of the views. Checks run in a
 * fixed order: account email, password pair, public email, then device checkboxes. The first
 * failure puts an error on the offending view and stops. Only when all pass does tratarInformacion
 * check the required fields, coordinates and connectivity, then show a dialog whose positive
 * button gets this listener.
 */
package com.example.e_waste.reciclador

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.example.e_waste.R

/**
 * Bound to one UpdateReciclador activity; every view lookup goes through that activity's
 * findViewById, so all the ids used here must exist in its current layout.
 */
internal class UpdateRecicladorClickListener(val reciclador: UpdateReciclador) : View.OnClickListener {
    override fun onClick(v: View) {
        // Created before validation with the activity as context, but only configured and shown
        // from tratarInformacion; on any validation failure it is discarded unused.
        val builder = AlertDialog.Builder(reciclador)
        // Each value is trimmed before it is stored, so a field holding only spaces becomes "" and
        // later fails the length checks in tratarInformacion.
        reciclador.email_reci = reciclador.findViewById<EditText>(R.id.emailreciup).text.toString().trim()
        reciclador.nombre_reci = reciclador.findViewById<EditText>(R.id.nombrereciup).text.toString().trim()
        reciclador.calle_reci = reciclador.findViewById<EditText>(R.id.callereciup).text.toString().trim()
        reciclador.numext_reci = reciclador.findViewById<EditText>(R.id.numextreciup).text.toString().trim()
        // The interior number, like the phone and URL fields below, is stored but is not among the
        // fields tratarInformacion requires, so it may be left empty.
        reciclador.numint_reci = reciclador.findViewById<EditText>(R.id.numointreciup).text.toString().trim()
        reciclador.colonia_reci = reciclador.findViewById<EditText>(R.id.coloniareciup).text.toString().trim()
        reciclador.cp_reci = reciclador.findViewById<EditText>(R.id.cpreciup).text.toString().trim()
        reciclador.lat_reci = reciclador.findViewById<EditText>(R.id.latreciup).text.toString().trim()
        reciclador.long_reci = reciclador.findViewById<EditText>(R.id.longreciup).text.toString().trim()
        reciclador.cel_reci = reciclador.findViewById<EditText>(R.id.celreciup).text.toString().trim()
        reciclador.tel_reci = reciclador.findViewById<EditText>(R.id.telreciup).text.toString().trim()
        reciclador.emailpub_reci = reciclador.findViewById<EditText>(R.id.emailpubup).text.toString().trim()
        reciclador.urlweb_reci = reciclador.findViewById<EditText>(R.id.urlwebreciup).text.toString().trim()
        reciclador.urlface_reci = reciclador.findViewById<EditText>(R.id.urlfacebookup).text.toString().trim()
        reciclador.usuario_reci = reciclador.findViewById<EditText>(R.id.nomusereciup).text.toString().trim()
        // Both password entries are trimmed before the comparison below, so "abc " and "abc" count
        // as matching.
        reciclador.pass_reci = reciclador.findViewById<EditText>(R.id.passusereciup).text.toString().trim()
        reciclador.pass_rep_reci = reciclador.findViewById<EditText>(R.id.passrepreciup).text.toString().trim()
        // The account email is checked first using the activity's validarEmail; on failure the
        // field gets focus, the msjEmail error and the soft keyboard, and nothing else is checked.
        if (!reciclador.validarEmail(reciclador.email_reci)) {
            reciclador.findViewById<EditText>(R.id.emailreciup).requestFocusFromTouch()
            reciclador.putError(reciclador.findViewById<EditText>(R.id.emailreciup), reciclador.msjEmail)
            reciclador.abrirTeclado(reciclador.findViewById<EditText>(R.id.emailreciup))
        } else {
            // This branch runs only after the account email has passed, so a mismatched password
            // pair is what triggers it; both password fields are then marked with msjPass.
            if (reciclador.validarEmail(reciclador.email_reci) && reciclador.pass_reci != reciclador.pass_rep_reci) {
                reciclador.findViewById<EditText>(R.id.passusereciup).requestFocusFromTouch()
                // The second focus request wins, so the repeat field ends up focused; unlike the
                // email errors, no keyboard is opened here.
                reciclador.findViewById<EditText>(R.id.passrepreciup).requestFocusFromTouch()
                reciclador.putError(reciclador.findViewById<EditText>(R.id.passusereciup), reciclador.msjPass)
                reciclador.putError(reciclador.findViewById<EditText>(R.id.passrepreciup), reciclador.msjPass)
            } else {
                if (!reciclador.validarEmail(reciclador.email_reci) && reciclador.pass_reci == reciclador.pass_rep_reci) {
                    reciclador.findViewById<EditText>(R.id.emailreciup).requestFocusFromTouch()
                    reciclador.putError(reciclador.findViewById<EditText>(R.id.emailreciup), reciclador.msjEmail)
                    reciclador.abrirTeclado(reciclador.findViewById<EditText>(R.id.emailreciup))
                } else {
                    // The public email is only checked once the account email and the password
                    // pair have passed; it reports with the same msjEmail message.
                    if (!reciclador.validarEmail(reciclador.emailpub_reci)) {
                        reciclador.findViewById<EditText>(R.id.emailpubup).requestFocusFromTouch()
                        reciclador.putError(reciclador.findViewById<EditText>(R.id.emailpubup), reciclador.msjEmail)
                        reciclador.abrirTeclado(reciclador.findViewById<EditText>(R.id.emailpubup))
                    } else {
                        if (reciclador.validarEmail(reciclador.emailpub_reci) && reciclador.pass_reci != reciclador.pass_rep_reci) {
                            reciclador.findViewById<EditText>(R.id.passusereciup).requestFocusFromTouch()
                            reciclador.findViewById<EditText>(R.id.passrepreciup).requestFocusFromTouch()
                            reciclador.putError(reciclador.findViewById<EditText>(R.id.passusereciup), reciclador.msjPass)
                            reciclador.putError(reciclador.findViewById<EditText>(R.id.passrepreciup), reciclador.msjPass)
                        } else {
                            if (!reciclador.validarEmail(reciclador.emailpub_reci) && reciclador.pass_reci == reciclador.pass_rep_reci) {
                                reciclador.findViewById<EditText>(R.id.emailpubup).requestFocusFromTouch()
                                reciclador.putError(reciclador.findViewById<EditText>(R.id.emailpubup), reciclador.msjEmail)
                                reciclador.abrirTeclado(reciclador.findViewById<EditText>(R.id.emailpubup))
                            } else {
                                // At least one device checkbox must be selected
                                if (!reciclador.findViewById<CheckBox>(R.id.aparato1up).isChecked) {
                                    if (!reciclador.findViewById<CheckBox>(R.id.aparato2up).isChecked) {
                                        if (!reciclador.findViewById<CheckBox>(R.id.aparato3up).isChecked) {
                                            if (!reciclador.findViewById<CheckBox>(R.id.aparato4up).isChecked) {
                                                if (!reciclador.findViewById<CheckBox>(R.id.aparato5up).isChecked) {
                                                    if (!reciclador.findViewById<CheckBox>(R.id.aparato6up).isChecked) {
                                                        if (!reciclador.findViewById<CheckBox>(R.id.aparato7up).isChecked) {
                                                            if (!reciclador.findViewById<CheckBox>(R.id.aparato8up).isChecked) {
                                                                if (!reciclador.findViewById<CheckBox>(R.id.aparato9up).isChecked) {
                                                                    if (!reciclador.findViewById<CheckBox>(R.id.aparato10up).isChecked) {
                                                                        if (!reciclador.findViewById<CheckBox>(R.id.aparato11up).isChecked) {
                                                                            if (!reciclador.findViewById<CheckBox>(R.id.aparato12up).isChecked) {
                                                                                if (!reciclador.findViewById<CheckBox>(R.id.aparato13up).isChecked) {
                                                                                    if (!reciclador.findViewById<CheckBox>(R.id.aparato14up).isChecked) {
                                                                                        if (!reciclador.findViewById<CheckBox>(R.id.aparato15up).isChecked) {
                                                                                            if (!reciclador.findViewById<CheckBox>(R.id.aparato16up).isChecked) {
                                                                                                if (!reciclador.findViewById<CheckBox>(R.id.aparato17up).isChecked) {
                                                                                                    if (!reciclador.findViewById<CheckBox>(R.id.aparato18up).isChecked) {
                                                                                                        if (!reciclador.findViewById<CheckBox>(R.id.aparato19up).isChecked) {
                                                                                                            if (!reciclador.findViewById<CheckBox>(R.id.aparato20up).isChecked) {
                                                                                                                if (!reciclador.findViewById<CheckBox>(R.id.aparato21up).isChecked) {
                                                                                                                    if (!reciclador.findViewById<CheckBox>(R.id.aparato22up).isChecked) {
                                                                                                                        if (!reciclador.findViewById<CheckBox>(R.id.aparato23up).isChecked) {
                                                                                                                            // Reached only when aparato1up through aparato23up
                                                                                                                            // are all unchecked; ticking any single box, for
                                                                                                                            // example only aparato7up, fails that level's test
                                                                                                                            // and falls through to tratarInformacion instead.
                                                                                                                            reciclador.findViewById<TextView>(R.id.infoaparup).requestFocusFromTouch()
                                                                                                                            reciclador.putErrorTvw(reciclador.findViewById<TextView>(R.id.infoaparup), reciclador.msjChkb)
                                                                                                                            // The return is needed because tratarInformacion
                                                                                                                            // sits after the nested checks at the same level;
                                                                                                                            // without it, the confirmation dialog would still be
                                                                                                                            // offered with no device selected.
                                                                                                                            return
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached only after both emails pass, the passwords match and at
                                // least one device checkbox is ticked.
                                tratarInformacion(builder)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The final gate before saving: required fields come first, then connectivity, so a form with
     * missing fields shows llenar_campos2 even when offline.
     */
    private fun tratarInformacion(builder: AlertDialog.Builder) {
        // The required fields must be non-empty, and the coordinates must parse as Double. For
        // example, latitude "19.43" passes, but "19,43" or "" gives null and blocks the update.
        if (reciclador.email_reci.length > 0 && reciclador.nombre_reci.length > 0 && reciclador.calle_reci.length > 0 && reciclador.numext_reci.length > 0 && reciclador.colonia_reci.length > 0 && reciclador.cp_reci.length > 0 && reciclador.emailpub_reci.length > 0 && reciclador.usuario_reci.length > 0 && reciclador.pass_reci.length > 0 && reciclador.pass_rep_reci.length > 0 && reciclador.lat_reci.toDoubleOrNull() != null && reciclador.long_reci.toDoubleOrNull() != null) {
            // Connectivity is checked through the activity's prefManager with the activity as
            // context, only after the form itself is complete.
            if (reciclador.prefManager.conexionInternet(reciclador)) {
                builder.setTitle("Actualizar Información")
                builder.setMessage("¿Está seguro que desea actualizar su información?")
                // The positive listener receives this listener, giving it the activity and the
                // field values stored by onClick. The negative button uses a single shared object
                // instance.
                builder.setPositiveButton("Actualizar", UpdateRecicladorPositiveClickListener(this))
                builder.setNegativeButton(R.string.textButtonCancel_dialog, UpdateRecicladorNegativeClickListener)
                val dialog = builder.create()
                dialog.show()
            } else {
                // Shown as a short toast when the connectivity check fails; no dialog is built in
                // this case.
                Toast.makeText(reciclador, R.string.titulo_dialog, Toast.LENGTH_SHORT).show()
            }
        } else {
            // A long toast covers both empty required fields and coordinates that are not numbers,
            // without saying which field failed.
            Toast.makeText(reciclador, R.string.llenar_campos2, Toast.LENGTH_LONG).show()
        }
    }
}
