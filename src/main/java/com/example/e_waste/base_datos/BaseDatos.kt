/*
 * Defines the app's local SQLite schema through an SQLiteOpenHelper with four tables: encuesta,
 * generador, reciclador and aparatos. Each table is built as a CREATE TABLE string from per-column
 * name constants. The framework calls onCreate when the "ewaste" database is first created. It
 * calls onUpgrade when the stored schema version is lower than DATABASE_VERSION, and that path
 * drops the tables and reuses onCreate. The create strings read the column fields while the
 * instance is being built, so those fields must be declared above the strings that use them.
 */
package com.example.e_waste.base_datos

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The name and version come from the companion object because constructor arguments are evaluated
 * before any instance property exists. The null argument selects the default cursor factory.
 */
class BaseDatos(context: Context): SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION){
    companion object {
        /**
         * Other classes can read this, but only this class can assign it. The helper opens or
         * creates a database file with this name in the app's private database directory.
         */
        var DATABASE_NAME = "ewaste"
            private set
        /**
         * Raising this number makes the framework call onUpgrade on devices with an older stored
         * version, which here wipes every table. Setting it below the stored version makes opening
         * fail, because the default onDowngrade throws.
         */
        private var DATABASE_VERSION = 3
    }

    //Tabla encuesta
    private val TABLA_ENCUESTA = "encuesta"
    /**
     * Kotlin runs property initializers in declaration order. These column names must stay above
     * DATABASE_CREATE_ENCUESTA, or the string would contain "null" where a name belongs.
     */
    private val COLUMN_ID = "id_encuesta"
    private val COLUMN_EMAIL="email"
    private val COLUMN_IDOCU="id_ocupacion"
    private val COLUMN_OCUPA="ocupacion"
    private val COLUMN_EDAD="id_edad"
    private val COLUMN_COTI="id_raeec"
    private val COLUMN_ANIO="id_raeea"
    private val COLUMN_PERCE="id_raeep"
    private val COLUMN_COMPO="id_raeeco"
    private val COLUMN_CONTA="id_raeeto"
    private val COLUMN_CONTRA="id_raeer"
    private val COLUMN_KILO="id_raeek"
    private val COLUMN_LUGAR="id_raeegar"
    private val COLUMN_PERIO="id_raeedo"
    private val COLUMN_PREV="id_raeeprev"
    /**
     * SQLite has no boolean type, so BOOLEAN columns get NUMERIC affinity. A Kotlin Boolean
     * written through ContentValues is stored as the integer 1 or 0.
     */
    private val COLUMN_SABE1="saber1"
    private val COLUMN_SABE2="saber2"
    private val COLUMN_SABE3="saber3"
    private val COLUMN_SABE4="saber4"
    private val COLUMN_SABE5="saber5"
    private val COLUMN_EMPR1="empresa1"
    private val COLUMN_EMPR2="empresa2"
    private val COLUMN_EMPR3="empresa3"
    private val COLUMN_EMPR4="empresa4"
    private val COLUMN_EMPR5="empresa5"
    private val COLUMN_EMPRE="otra1"
    private val COLUMN_MANE1="manejo1"
    private val COLUMN_MANE2="manejo2"
    private val COLUMN_MANE3="manejo3"
    private val COLUMN_MANE4="manejo4"
    private val COLUMN_MANE5="manejo5"
    private val COLUMN_MANEJ="otra2"
    private val COLUMN_GENE1="genera1"
    private val COLUMN_GENE2="genera2"
    private val COLUMN_GENE3="genera3"
    private val COLUMN_GENE4="genera4"
    private val COLUMN_GENE5="genera5"
    private val COLUMN_GENE6="genera6"
    private val COLUMN_FORM1="forma_reci1"
    private val COLUMN_FORM2="forma_reci2"
    private val COLUMN_FORM3="forma_reci3"
    private val COLUMN_FORM4="forma_reci4"
    private val COLUMN_FORM5="forma_reci5"
    private val COLUMN_FORMA="otra3"
    /**
     * The responsable and nivel columns are declared INT(3), but SQLite ignores the width, so
     * values are not limited to three digits.
     */
    private val COLUMN_RESP1="responsable1"
    private val COLUMN_RESP2="responsable2"
    private val COLUMN_RESP3="responsable3"
    private val COLUMN_RESP4="responsable4"
    private val COLUMN_RESP5="responsable5"
    private val COLUMN_RESP6="responsable6"
    private val COLUMN_NIVE1="nivel1"
    private val COLUMN_NIVE2="nivel2"
    private val COLUMN_NIVE3="nivel3"
    private val COLUMN_NIVE4="nivel4"
    private val COLUMN_NIVE5="nivel5"
    private val COLUMN_DIACON="diag_conocer"
    private val COLUMN_DIAGN="diagnostico"
    private val COLUMN_CONCI="conciencia"
    private val COLUMN_RECIC="reciclado"
    private val COLUMN_SOLPRE="solu_prev"
    private val COLUMN_ESTATUS="estatus"
    private val COLUMN_ESTENV="estatus_enviado"

    /**
     * SQLite maps declared types to affinities by substring. VARCHAR(n) becomes TEXT with no
     * length check, so an 81-character email is stored whole. INT(1) becomes INTEGER. DECIMAL(5,2)
     * becomes NUMERIC and is not rounded, so 12.345 is kept as 12.345.
     */
    val DATABASE_CREATE_ENCUESTA="create table " + TABLA_ENCUESTA+
            "("+COLUMN_ID+" integer primary key autoincrement, "+
            COLUMN_EMAIL+" VARCHAR(80),"+
            COLUMN_IDOCU+" INT(1),"+
            COLUMN_OCUPA+" VARCHAR(100),"+
            COLUMN_EDAD+" INT(1),"+
            COLUMN_COTI+" INT(1),"+
            COLUMN_ANIO+" INT(1),"+
            COLUMN_PERCE+" INT(1),"+
            COLUMN_COMPO+" INT(1),"+
            COLUMN_CONTA+" INT(1),"+
            COLUMN_CONTRA+" INT(1),"+
            COLUMN_KILO+" INT(1),"+
            COLUMN_LUGAR+" INT(1),"+
            COLUMN_PERIO+" INT(1),"+
            COLUMN_PREV+" INT(1),"+
            COLUMN_SABE1+" BOOLEAN,"+
            COLUMN_SABE2+" BOOLEAN,"+
            COLUMN_SABE3+" BOOLEAN,"+
            COLUMN_SABE4+" BOOLEAN,"+
            COLUMN_SABE5+" BOOLEAN,"+
            COLUMN_EMPR1+" BOOLEAN,"+
            COLUMN_EMPR2+" BOOLEAN,"+
            COLUMN_EMPR3+" BOOLEAN,"+
            COLUMN_EMPR4+" BOOLEAN,"+
            COLUMN_EMPR5+" BOOLEAN,"+
            COLUMN_EMPRE+" VARCHAR(100),"+
            COLUMN_MANE1+" BOOLEAN,"+
            COLUMN_MANE2+" BOOLEAN,"+
            COLUMN_MANE3+" BOOLEAN,"+
            COLUMN_MANE4+" BOOLEAN,"+
            COLUMN_MANE5+" BOOLEAN,"+
            COLUMN_MANEJ+" VARCHAR(100),"+
            COLUMN_GENE1+" BOOLEAN,"+
            COLUMN_GENE2+" BOOLEAN,"+
            COLUMN_GENE3+" BOOLEAN,"+
            COLUMN_GENE4+" BOOLEAN,"+
            COLUMN_GENE5+" BOOLEAN,"+
            COLUMN_GENE6+" BOOLEAN,"+
            COLUMN_FORM1+" BOOLEAN,"+
            COLUMN_FORM2+" BOOLEAN,"+
            COLUMN_FORM3+" BOOLEAN,"+
            COLUMN_FORM4+" BOOLEAN,"+
            COLUMN_FORM5+" BOOLEAN,"+
            COLUMN_FORMA+" VARCHAR(100),"+
            COLUMN_RESP1+" INT(3),"+
            COLUMN_RESP2+" INT(3),"+
            COLUMN_RESP3+" INT(3),"+
            COLUMN_RESP4+" INT(3),"+
            COLUMN_RESP5+" INT(3),"+
            COLUMN_RESP6+" INT(3),"+
            COLUMN_NIVE1+" INT(3),"+
            COLUMN_NIVE2+" INT(3),"+
            COLUMN_NIVE3+" INT(3),"+
            COLUMN_NIVE4+" INT(3),"+
            COLUMN_NIVE5+" INT(3),"+
            COLUMN_DIACON+" VARCHAR(2),"+
            COLUMN_DIAGN+" VARCHAR(150),"+
            COLUMN_CONCI+" DECIMAL (5,2),"+
            COLUMN_RECIC+" DECIMAL (5,2),"+
            COLUMN_SOLPRE+" DECIMAL (5,2),"+
            COLUMN_ESTATUS+" BOOLEAN,"+
            COLUMN_ESTENV+" BOOLEAN);"



    //Generador
    private val TABLA_GENERADOR = "generador"
    /**
     * These must also stay above DATABASE_CREATE_GENERADOR. Names such as email and estatus repeat
     * in reciclador, which SQLite allows because column names are scoped to their own table.
     */
    private val COLUMN_IDG = "id_generador"
    private val COLUMN_EMAILG="email"
    private val COLUMN_EMPRESAG="empresa_persona"
    private val COLUMN_CODIGOPG="codigo_postal"
    private val COLUMN_CLVENTG="clv_entidad"
    private val COLUMN_CLVMPIOG="clv_mpio"
    private val COLUMN_CLVLOCG="clv_loc"
    /**
     * latitud and longitud are DECIMAL(20,7), stored with NUMERIC affinity. A value such as
     * 12.3456789 comes back as a REAL double, not as a fixed-point number.
     */
    private val COLUMN_LATG="latitud"
    /**
     * COLUMN_LONG holds "longitud". The name has no relation to Kotlin's Long type.
     */
    private val COLUMN_LONG="longitud"
    /**
     * Because the phone number is a text column, leading zeros and a plus sign are kept as typed.
     */
    private val COLUMN_TELG="num_tel"
    private val COLUMN_ESTG="estatus"
    private val COLUMN_USERG="nombre_usuario"
    private val COLUMN_PASSG="contrasenia"

    /**
     * Depends on every generador column field above being initialized first; the id_generador
     * column gets the same rowid and autoincrement behavior as the encuesta id.
     */
    val DATABASE_CREATE_GENERADOR="create table " + TABLA_GENERADOR+
            "("+COLUMN_IDG+" integer primary key autoincrement, "+
            COLUMN_EMAILG+" VARCHAR(80),"+
            COLUMN_EMPRESAG+" VARCHAR(150),"+
            COLUMN_CODIGOPG+" VARCHAR(10),"+
            COLUMN_CLVENTG+" VARCHAR(2),"+
            COLUMN_CLVMPIOG+" VARCHAR(15),"+
            COLUMN_CLVLOCG+" VARCHAR(15),"+
            COLUMN_LATG+" DECIMAL(20,7),"+
            COLUMN_LONG+" DECIMAL(20,7),"+
            COLUMN_TELG+" VARCHAR(16),"+
            COLUMN_ESTG+" BOOLEAN,"+
            COLUMN_USERG+" VARCHAR(60),"+
            COLUMN_PASSG+" VARCHAR(60));"

    //Reciclador
    private val TABLA_RECICLADOR = "reciclador"
    /**
     * This block repeats the generador column names and adds street address, two phone numbers and
     * public contact columns. Each field must stay above DATABASE_CREATE_RECICLADOR.
     */
    private val COLUMN_IDR = "id_reciclador"
    private val COLUMN_EMAILR="email"
    private val COLUMN_EMPRESAR="empresa_persona"
    private val COLUMN_CALLE="calle"
    private val COLUMN_NUMEXT="num_ext"
    private val COLUMN_NUMINT="num_int"
    private val COLUMN_COLONIA="colonia"
    private val COLUMN_CODIGOPR="codigo_postal"
    private val COLUMN_CLVENTR="clv_entidad"
    private val COLUMN_CLVMPIOR="clv_mpio"
    private val COLUMN_CLVLOCR="clv_loc"
    private val COLUMN_LATR="latitud"
    private val COLUMN_LONR="longitud"
    private val COLUMN_CELR="tel_celular"
    private val COLUMN_TELR="tel_fijo"
    /**
     * email_publico is a separate column from email, so the two values can differ for the same
     * row.
     */
    private val COLUMN_EMAILP="email_publico"
    private val COLUMN_URLWEB="url_web"
    private val COLUMN_URLFACE="url_facebook"
    private val COLUMN_ESTR="estatus"
    private val COLUMN_USERR="nombre_usuario"
    private val COLUMN_PASSR="contrasenia"

    /**
     * The length limits in this statement, such as VARCHAR(7) on num_ext, are not enforced by
     * SQLite. Any length check has to happen before the insert.
     */
    val DATABASE_CREATE_RECICLADOR="create table " + TABLA_RECICLADOR+
            "("+COLUMN_IDR+" integer primary key autoincrement, "+
            COLUMN_EMAILR+" VARCHAR(80),"+
            COLUMN_EMPRESAR+" VARCHAR(150),"+
            COLUMN_CALLE+" VARCHAR(60),"+
            COLUMN_NUMEXT+" VARCHAR(7),"+
            COLUMN_NUMINT+" VARCHAR(7),"+
            COLUMN_COLONIA+" VARCHAR(60),"+
            COLUMN_CODIGOPR+" VARCHAR(10),"+
            COLUMN_CLVENTR+" VARCHAR(2),"+
            COLUMN_CLVMPIOR+" VARCHAR(15),"+
            COLUMN_CLVLOCR+" VARCHAR(15),"+
            COLUMN_LATR+" DECIMAL(20,7),"+
            COLUMN_LONR+" DECIMAL(20,7),"+
            COLUMN_CELR+" VARCHAR(16),"+
            COLUMN_TELR+" VARCHAR(16),"+
            COLUMN_EMAILP+" VARCHAR(80),"+
            COLUMN_URLWEB+" VARCHAR(120),"+
            COLUMN_URLFACE+" VARCHAR(150),"+
            COLUMN_ESTR+" BOOLEAN,"+
            COLUMN_USERR+" VARCHAR(60),"+
            COLUMN_PASSR+" VARCHAR(60));"

    //Aparatos
    private val TABLA_APARATOS = "aparatos"
    /**
     * Each of chkap1 through chkap23 is a BOOLEAN flag, so a row holds 23 yes/no values keyed by
     * idap.
     */
    private val COLUMN_IDAP = "idap"
    private val COLUMN_AP1="chkap1"
    private val COLUMN_AP2="chkap2"
    private val COLUMN_AP3="chkap3"
    private val COLUMN_AP4="chkap4"
    private val COLUMN_AP5="chkap5"
    private val COLUMN_AP6="chkap6"
    private val COLUMN_AP7="chkap7"
    private val COLUMN_AP8="chkap8"
    private val COLUMN_AP9="chkap9"
    private val COLUMN_AP10="chkap10"
    private val COLUMN_AP11="chkap11"
    private val COLUMN_AP12="chkap12"
    private val COLUMN_AP13="chkap13"
    private val COLUMN_AP14="chkap14"
    private val COLUMN_AP15="chkap15"
    private val COLUMN_AP16="chkap16"
    private val COLUMN_AP17="chkap17"
    private val COLUMN_AP18="chkap18"
    private val COLUMN_AP19="chkap19"
    private val COLUMN_AP20="chkap20"
    private val COLUMN_AP21="chkap21"
    private val COLUMN_AP22="chkap22"
    private val COLUMN_AP23="chkap23"

    /**
     * Unlike the encuesta, generador and reciclador tables, aparatos has no email column; its rows
     * are identified only by idap.
     */
    val DATABASE_CREATE_APARATOS="create table " + TABLA_APARATOS+
            "("+COLUMN_IDAP+" integer primary key autoincrement, "+
            COLUMN_AP1+" BOOLEAN,"+
            COLUMN_AP2+" BOOLEAN,"+
            COLUMN_AP3+" BOOLEAN,"+
            COLUMN_AP4+" BOOLEAN,"+
            COLUMN_AP5+" BOOLEAN,"+
            COLUMN_AP6+" BOOLEAN,"+
            COLUMN_AP7+" BOOLEAN,"+
            COLUMN_AP8+" BOOLEAN,"+
            COLUMN_AP9+" BOOLEAN,"+
            COLUMN_AP10+" BOOLEAN,"+
            COLUMN_AP11+" BOOLEAN,"+
            COLUMN_AP12+" BOOLEAN,"+
            COLUMN_AP13+" BOOLEAN,"+
            COLUMN_AP14+" BOOLEAN,"+
            COLUMN_AP15+" BOOLEAN,"+
            COLUMN_AP16+" BOOLEAN,"+
            COLUMN_AP17+" BOOLEAN,"+
            COLUMN_AP18+" BOOLEAN,"+
            COLUMN_AP19+" BOOLEAN,"+
            COLUMN_AP20+" BOOLEAN,"+
            COLUMN_AP21+" BOOLEAN,"+
            COLUMN_AP22+" BOOLEAN,"+
            COLUMN_AP23+" BOOLEAN);"

    /**
     * The framework runs this inside a transaction when the database is first created. If any
     * statement throws, the transaction rolls back and none of the tables remain. None of the
     * tables declares a foreign key, so the four statements do not depend on their order.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(DATABASE_CREATE_ENCUESTA) //Crea tabla encuesta
        db.execSQL(DATABASE_CREATE_GENERADOR) //Crea tabla generador
        db.execSQL(DATABASE_CREATE_RECICLADOR) //Crea tabla reciclador
        db.execSQL(DATABASE_CREATE_APARATOS) // Crea tabla de aparatos
    }

    /**
     * Every table is dropped and rebuilt, so all rows are lost whatever oldVersion and newVersion
     * are. For example, going from version 2 to 3 leaves four empty tables. IF EXISTS keeps a drop
     * from failing when a table is absent.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLA_ENCUESTA")
        db.execSQL("DROP TABLE IF EXISTS $TABLA_GENERADOR")
        db.execSQL("DROP TABLE IF EXISTS $TABLA_RECICLADOR")
        db.execSQL("DROP TABLE IF EXISTS $TABLA_APARATOS")
        // Recreation must come after the drops. Calling onCreate while the old tables still exist
        // would fail with a "table already exists" error.
        onCreate(db)
    }
}
