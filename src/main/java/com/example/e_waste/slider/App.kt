/*
 * Keeps the running Application in a companion field at startup; self() returns it, and throws if
 * called before onCreate.
 */
package com.example.e_waste.slider

import android.app.Application

class App : Application() {
    companion object {
        private lateinit var instancia: App

        fun self(): App {
            return instancia
        }
    }

    override fun onCreate() {
        super.onCreate()
        instancia = this
    }
}
