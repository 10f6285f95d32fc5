package com.lorvavo.soylunanewopenmusica

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashOpensMainScreenWithServedRows() {
        serveContent()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { splash.isFinishing }
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.adapter != null && list.childCount > 0 }
        val names = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tvContenName).text.toString()
        }
        assertEquals(listOf("Songs", "Lyrics"), names)
        assertTrue(true)
    }
}
