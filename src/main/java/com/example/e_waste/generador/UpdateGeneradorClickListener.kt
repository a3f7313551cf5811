/*
 * Copies the UpdateGenerador form into that activity's properties, validates it, and asks for
 * confirmation before any update is sent. An invalid email marks the email field and opens the
 * keyboard. Mismatched passwords mark both password fields. Empty required fields or coordinates
 * that are not numbers show a toast. When every check passes and prefManager reports connectivity,
 * a dialog opens whose positive button is UpdateGeneradorPositiveClickListener. That listener
 * reads the same properties later, so they must be written here first.
 */
package com.example.e_waste.generador

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.e_waste.R

class UpdateGeneradorClickListener(val updateGenerador: UpdateGenerador):View.OnClickListener{
    override fun onClick(p0: View?) {
        val builder =
            AlertDialog.Builder(updateGenerador)

        updateGenerador.email_gen = updateGenerador.txtEmailGen?.text.toString().trim()
        updateGenerador.nombre_gen = updateGenerador.txtNombreGen?.text.toString().trim()
        updateGenerador.cp_gen = updateGenerador.txtCpGen?.text.toString().trim()
        // The latitude and longitude fields are looked up by id on every click rather than held as
        // activity properties.
        val latgenup = updateGenerador.findViewById<EditText>(R.id.latgenup)
        updateGenerador.lat_gen = latgenup.text.toString().trim()
        val longgenup = updateGenerador.findViewById<EditText>(R.id.longgenup)
        updateGenerador.long_gen = longgenup.text.toString().trim()
        updateGenerador.tel_gen = updateGenerador.txtTelGen?.text.toString().trim()
        updateGenerador.usuario_gen = updateGenerador.txtUserGen?.text.toString().trim()
        updateGenerador.pass_gen = updateGenerador.txtPassGen?.text.toString().trim()
        updateGenerador.pass_rep_gen = updateGenerador.txtPassRepGen?.text.toString().trim()

        // The email is checked before the passwords, so an invalid email is reported even when the
        // passwords also differ.
        if (updateGenerador.validarEmail(updateGenerador.email_gen) == false){
            //Si :email es inválido
            updateGenerador.txtEmailGen?.requestFocusFromTouch()
            updateGenerador.txtEmailGen?.let { updateGenerador.putError(it, updateGenerador.msjEmail) }
            updateGenerador.abrirTeclado(updateGenerador.txtEmailGen!!)
        }else if (updateGenerador.validarEmail(updateGenerador.email_gen) && (updateGenerador.pass_gen != updateGenerador.pass_rep_gen)){
            //Si :email es correcto pero pass != pass_rep
            updateGenerador.txtPassGen?.requestFocusFromTouch()
            // Both password fields request focus in turn, so the repeat field ends up with the
            // focus. Both fields get the same message.
            updateGenerador.txtPassRepGen?.requestFocusFromTouch()
            updateGenerador.txtPassGen?.let { updateGenerador.putError(it, updateGenerador.msjPass) }
            updateGenerador.txtPassRepGen?.let { updateGenerador.putError(it, updateGenerador.msjPass) }
        }
        else if ((updateGenerador.validarEmail(updateGenerador.email_gen) == false) && (updateGenerador.pass_gen == updateGenerador.pass_rep_gen)) {
            //Si :email es inválido y pass ==pass_rep
            updateGenerador.txtEmailGen?.requestFocusFromTouch()
            updateGenerador.txtEmailGen?.let { updateGenerador.putError(it, updateGenerador.msjEmail) }
            updateGenerador.abrirTeclado(updateGenerador.txtEmailGen!!)

        } else if (updateGenerador.email_gen.length > 0 &&
            updateGenerador.nombre_gen.length > 0 &&
            updateGenerador.usuario_gen.length > 0 &&
            updateGenerador.pass_gen.length > 0 &&
            updateGenerador.pass_rep_gen.length > 0 &&
            updateGenerador.lat_gen.toDoubleOrNull() != null &&
            updateGenerador.long_gen.toDoubleOrNull() != null
        ) {
            //checa si tiene acceso a internet
            if (updateGenerador.prefManager.conexionInternet(updateGenerador)) {
                // This point is reached only when the email, name, user and both passwords are
                // non-empty and both coordinates parse as Double. For example, "19.43" passes,
                // while "" or "abc" falls through to the llenar_campos toast. The postal code and
                // phone are not required.
                builder.setTitle("Actualizar Información")
                builder.setMessage("¿Está seguro que desea actualizar su información?")

                // The listener is given this instance so it can reach updateGenerador and the
                // values stored above.
                builder.setPositiveButton("Actualizar", UpdateGeneradorPositiveClickListener(this))
                builder.setNegativeButton(
                    R.string.textButtonCancel_dialog,
                    UpdateGeneradorNegativeClickListener
                )
                val dialog = builder.create()
                dialog.show()
            } else {
                // Without connectivity, only a short toast appears and no dialog or update
                // follows.
                Toast.makeText(updateGenerador, R.string.titulo_dialog, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Reached when any required field is empty or a coordinate fails to parse.
            Toast.makeText(
                updateGenerador,
                R.string.llenar_campos,
                Toast.LENGTH_LONG
            ).show()
        }

    }
}
