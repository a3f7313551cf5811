/*
 * Holds a key and name pair, clv_entidad and entidad, set at construction and replaceable through
 * setters; both are nullable but only ever assigned non-null strings.
 */
package com.example.e_waste.registro

class Estado(clv_ent: String, ent: String) {
    private var clv_entidad: String? = null
    private var entidad: String? = null

    init {
        clv_entidad = clv_ent
        entidad = ent
    }

    fun getClaveEntidad(): String? {
        return clv_entidad
    }

    fun setClaveEntidad(clv_ent: String) {
        clv_entidad = clv_ent
    }

    fun getEntidad(): String? {
        return entidad
    }

    fun setEntidad(ent: String) {
        entidad = ent
    }
}
