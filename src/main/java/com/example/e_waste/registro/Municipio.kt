/*
 * Holds a key and name pair, clv_municipio and municipio, set at construction and replaceable
 * through setters; both are nullable but only ever assigned non-null strings, never cleared.
 */
package com.example.e_waste.registro

class Municipio(clv_mpio: String, mpio: String) {
    private var clv_municipio: String? = null
    private var municipio: String? = null

    init {
        clv_municipio = clv_mpio
        municipio = mpio
    }

    fun getClaveMunicipio(): String? {
        return clv_municipio
    }

    fun setClaveMunicipio(clv_mpio: String) {
        clv_municipio = clv_mpio
    }

    fun getMunicipio(): String? {
        return municipio
    }

    fun setMunicipio(mpio: String) {
        municipio = mpio
    }
}
