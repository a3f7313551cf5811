package com.example.e_waste

import android.os.Looper
import com.example.e_waste.slider.Welcome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun instalacionNuevaMuestraSplashYLuegoWelcome() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(null, shadowOf(main).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(Welcome::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
