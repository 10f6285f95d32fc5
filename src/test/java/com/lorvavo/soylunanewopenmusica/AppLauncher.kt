package com.lorvavo.soylunanewopenmusica

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command, not a test (it asserts nothing): the content host stand-in serves
 * src/main/assets, SplashActivity starts under Robolectric, and once the 2-second splash has
 * passed the main screen it opens is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        serveContent()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { splash.isFinishing }
        val main = launchMain(shadowOf(splash).nextStartedActivity).get()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        println("Toolbar: " + main.findViewById<Toolbar>(R.id.toolbar).title)
        val tabs = main.findViewById<ViewGroup>(R.id.tabHost)
        println("Tabs: " + (0 until tabs.childCount).joinToString(" | ") { (tabs.getChildAt(it) as TextView).text })
        rows(list).forEach { println("Row: $it") }
    }
}
