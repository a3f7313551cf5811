/*
 * Displays a list of CatalogoG entries in a RecyclerView. The adapter inflates one card_generador
 * layout per row and passes the entry at that position to its ViewHolder. The holder writes the
 * entry's name, postal code, location and contact lines into four TextViews.
 */
package com.example.e_waste.reciclador

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.e_waste.R

class CatalogoAdapterG (val items: ArrayList<CatalogoG>) : RecyclerView.Adapter<CatalogoAdapterG.ViewHolder>() {

    /**
     * The row count follows the list's current size, so an empty list shows no cards.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogoAdapterG.ViewHolder {
        val vista = LayoutInflater.from(parent.context).inflate(R.layout.card_generador, parent, false)
        return CatalogoAdapterG.ViewHolder(vista)
    }

    override fun onBindViewHolder(holder: CatalogoAdapterG.ViewHolder, position: Int) {
        val item = items[position]
        holder.bindingvalues(item)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindingvalues(data: CatalogoG) {
            // The views are looked up again on every bind instead of being cached in the holder.
            itemView.findViewById<TextView>(R.id.empresa2).text = data.nom

            itemView.findViewById<TextView>(R.id.domicilio2).text = "Código Postal: ${data.codigop}."

            itemView.findViewById<TextView>(R.id.localizacion2).text = "${data.ent}, ${data.mpio}, ${data.loc}."

            itemView.findViewById<TextView>(R.id.contacto2).text = "Tel.: ${data.numtel}\nCorreo electrónico: ${data.correo}\n"
        }
    }
}
