/*
 * Holds eleven text values for one generator account, copied once from the constructor parameters
 * into mutable properties.
 */
package com.example.e_waste.generador

class InfoGenerador(correo: String, nom:String, codigop:String, ent:String, mpio:String, loc:String, lati:String, longi:String, numtel:String, user: String, pass: String){
    var email: String = ""
    var nombre: String = ""
    var cp: String = ""
    var entidad: String = ""
    var mpio: String = ""
    var loc: String = ""
    var lat: String = ""
    var long: String = ""
    var tel: String = ""
    var nomUser: String = ""
    var passUser: String = ""

    /**
     * The properties start empty and are filled here, so each matches the parameter passed at
     * construction.
     */
    init {
        this.email = correo // Asignar el parametro "correo" a la variable de clase email
        this.nombre = nom
        this.cp = codigop
        this.entidad = ent
        this.mpio = mpio
        this.loc = loc
        this.lat = lati
        this.long = longi
        this.tel = numtel
        this.nomUser = user
        this.passUser = pass
    }
}
