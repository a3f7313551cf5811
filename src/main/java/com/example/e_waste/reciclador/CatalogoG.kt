/*
 * Holds one catalog entry's contact and location text for CatalogoAdapterG.
 */
package com.example.e_waste.reciclador

class CatalogoG(
    var correo:String,
    var nom:String,
    var codigop:String,
    var ent:String,
    var mpio:String,
    var loc:String,
    var numtel: String,
    ) {}
