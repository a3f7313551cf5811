/*
 * Stores one record as twenty mutable strings. The constructor takes short parameter names, and
 * the init block copies each one into a property with a different name, so nuext is read back as
 * numExt and urlface as facebook.
 */
package com.example.e_waste.reciclador

class InfoReciclador (correo: String, nom: String, calle: String, nuext: String, nuint: String, col: String,
                      codigop: String, ent: String, mpio: String, loc: String, lati: String, longi: String,
                      numcel:String, numtel: String, correopub:String, urlweb: String, urlogo: String,
                      urlface:String, user: String, pass: String){

    /**
     * Each property starts empty and is overwritten in init, so it stays empty only if its
     * matching argument is empty.
     */
    var email:String = ""
    var nombre:String = ""
    var calle:String = ""
    var numExt:String = ""
    var numInt:String = ""
    var colonia:String = ""
    var cp:String = ""
    var entidad:String = ""
    var mpio:String = ""
    var loc:String = ""
    var lat:String = ""
    var long:String = ""
    var cel:String = ""
    var tel:String = ""
    var emailPub:String = ""
    var web:String = ""
    var logo:String = ""
    var facebook:String = ""
    var nomUser:String = ""
    var passUser:String = ""

    /**
     * The parameters calle, mpio and loc share names with properties, so this. is needed to assign
     * the property rather than refer to the parameter.
     */
    init{
        this.email = correo
        this.nombre = nom
        this.calle = calle
        this.numExt = nuext
        this.numInt = nuint
        this.colonia = col
        this.cp = codigop
        this.entidad = ent
        this.mpio = mpio
        this.loc = loc
        this.lat = lati
        this.long = longi
        this.cel = numcel
        this.tel = numtel
        this.emailPub = correopub
        this.web = urlweb
        this.logo = urlogo
        this.facebook = urlface
        this.nomUser = user
        this.passUser = pass
    }
}
