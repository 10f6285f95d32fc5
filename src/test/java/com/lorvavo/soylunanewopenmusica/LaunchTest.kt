/*
 * Follows one cold start. SplashActivity shows the app name and broadcasts a single home-screen
 * shortcut request. It stays up until looper time passes, then starts MainActivity, whose rows are
 * checked against the served categories.
 */
package com.lorvavo.soylunanewopenmusica

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashAsksForShortcutThenOpensMainScreenWithServedRows() {
        serveContent()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val appName = splash.getString(R.string.app_name)
        // The splash content is a single TextView holding the app name.
        assertEquals(appName, (splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)

        // single() fails on zero or several broadcasts, so each launch must send exactly one
        // shortcut request.
        val shortcut = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.single()
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.action)
        assertEquals(appName, shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        // The default passed here is true, so the assertion holds only if the app itself puts
        // false in the "duplicate" extra.
        assertFalse(shortcut.getBooleanExtra("duplicate", true))
        // The shortcut relaunches through SplashActivity with ACTION_MAIN, not straight into
        // MainActivity.
        val relaunch = shortcut.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(Intent.ACTION_MAIN, relaunch.action)
        assertEquals(SplashActivity::class.java.name, relaunch.component!!.className)
        val icon = shortcut.getParcelableExtra<Intent.ShortcutIconResource>(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)!!
        assertEquals(splash.resources.getResourceName(R.drawable.ic_launcher), icon.resourceName)

        // The splash does not finish at once; it finishes only after queued looper time runs.
        assertFalse(splash.isFinishing)
        idleUntil { splash.isFinishing }
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)

        val list = launchMain(started).get().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("Songs / $appName", "Lyrics / $appName"), rows(list))
    }
}
