package com.example.e_waste.generador

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.e_waste.R
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * Count and binding read items directly, so list edits need a notify call.
 */
class CatalogoAdapter(val items: ArrayList<Catalogo>) :
    RecyclerView.Adapter<CatalogoAdapter.ViewHolder>() {
    /*
    number of data to want to inflate
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /*
   inflating the data with a layout
    */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutinflate: LayoutInflater= LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the card itself; parent only supplies
        // layout params for card_reciclador.
        val view = layoutinflate.inflate(R.layout.card_reciclador,parent,false)
        return CatalogoAdapter.ViewHolder(view)
    }

    /*
     binding the data with holder
      */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /* se asigna un objeto en tal posicion*/
        val item:Catalogo = items[position]
        holder.bindingvalues(item)
    }

    /*
   view holder to stores views so they can be reused
    */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /*
      binding the data with ViewHolder
       */
        fun bindingvalues(data: Catalogo) {
            // Picasso loads asynchronously; rebinding a recycled card replaces the pending request
            // on the same ImageView.
            Picasso.get().load(data.urlogo).into(itemView.findViewById<ImageView>(R.id.imglogo))
            itemView.findViewById<TextView>(R.id.empresa).text = data.nom
            // Labels are always written, so empty fields leave gaps: nuext "12", nuint "" gives
            // "#12 exterior ;".
            itemView.findViewById<TextView>(R.id.domicilio).text = "Calle: "+data.calle+" #"+data.nuext+" exterior "+data.nuint+";  Colonia: "+data.col+";  Código Postal "+data.codigop+"."
            itemView.findViewById<TextView>(R.id.localizacion).text = data.ent+", "+data.mpio+", "+data.loc+"."
            itemView.findViewById<TextView>(R.id.contacto).text = "Tel. celular: "+data.numcel+"\nTel. fijo: "+data.numtel+"\nCorreo electrónico: "+data.correopub+"\nSitio web: "+data.urlweb+"\nFacebook: "+data.urlface+"."
        }
    }
}
