/*
 * Holds a key and name pair, clv_localidad and localidad, set at construction and replaceable
 * through setters; both are nullable but only ever assigned non-null strings.
 */
package com.example.e_waste.registro

class Localidad(clv_loc: String, loc: String) {
    private var clv_localidad: String? = null
    private var localidad: String? = null

    init {
        clv_localidad = clv_loc
        localidad = loc
    }

    fun getClaveLocalidad(): String? {
        return clv_localidad
    }

    fun setClaveLocalidad(clv_loc: String) {
        clv_localidad = clv_loc
    }

    fun getLocalidad(): String? {
        return localidad
    }

    fun setLocalidad(loc: String) {
        localidad = loc
    }
}
