/*
 * Holds the five string fields of one user parsed from the login reply; the constructor routes
 * each argument through its setter, and the getters return them unchanged for Login.getInfoUser to
 * copy into preferences.
 */
package com.example.e_waste.login

class Usuario (iduser:String, clvent:String, clvmpio:String, clvloc:String, tipouser:String){
    private var id_user:String =""
    private var clv_entidad: String=""
    private var clv_mpio: String=""
    private var clv_loc: String=""
    private var tipo_user: String=""

    /**
     * The properties start as empty strings and are replaced here, so a new Usuario holds the
     * constructor arguments.
     */
    init {
        setIdUser(iduser)
        setClvEntidad(clvent)
        setClvMpio(clvmpio)
        setClvLoc(clvloc)
        setTipoUser(tipouser)
    }

    fun setIdUser(iduser:String){
        this.id_user=iduser
    }

    fun getIdUser(): String{
        return id_user
    }

    fun setClvEntidad(clvent:String){
        this.clv_entidad=clvent
    }

    fun getClvEntidad():String{
        return clv_entidad
    }

    fun setClvMpio(clvmpi:String){
        this.clv_mpio=clvmpi
    }

    fun getClvMpio():String{
        return clv_mpio
    }

    fun setClvLoc(clvlo:String){
        this.clv_loc=clvlo
    }

    fun getClvLoc():String{
        return clv_loc
    }

    fun setTipoUser(tipou:String){
        this.tipo_user=tipou
    }

    fun getTipoUser():String{
        return tipo_user
    }
}
