package com.example.e_waste

import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPausedAsyncTask

// Base de las pruebas: servidor local, URL apuntadas a él y AsyncTask en el hilo de la prueba
@RunWith(RobolectricTestRunner::class)
abstract class PruebaApp {
    lateinit var prefs: ApplicationPrefs

    @Before
    fun prepararApp() {
        ServidorPrueba.preparar()
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        prefs = ApplicationPrefs()
    }
}
