package com.example.e_waste.generador

/* datos de los recicladores*/
class Catalogo (var urlogo:String,var nom:String,var calle:String,var nuext:String,var nuint:String,var col:String,var codigop:String,var ent:String,var mpio:String,var loc:String,var numcel:String,var numtel:String,var correopub:String,var urlweb:String,var urlface:String){}
