package com.lorvavo.soylunanewopenmusica

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.lorvavo.soylunanewopenmusica.util.Constant
import contenthost.ContentHost
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.BindException
import java.net.URL

/** Starts the content host stand-in on the port html.url.hosting names, serving folder. */
fun serveContent(folder: String = "src/main/assets") {
    server?.stop(0)
    server = null
    val port = URL(Constant.HTML_URL_HOSTING).port
    for (attempt in 1..50) {
        try {
            server = ContentHost.start(port, File(folder))
            return
        } catch (e: BindException) {
            Thread.sleep(100)
        }
    }
    error("port $port stays taken")
}

private var server: com.sun.net.httpserver.HttpServer? = null

/** Runs the main looper until done() holds, letting background work (AsyncTask, threads) finish. */
fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** MainActivity started as the splash starts it, or by intent, once its content list shows rows. */
fun launchMain(intent: Intent? = null): ActivityController<MainActivity> {
    val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val list = main.get().findViewById<RecyclerView>(R.id.recycler_view)
    idleUntil { list.childCount > 0 }
    return main
}

/** Taps the row of the activity's list and returns the intent the tap starts. */
fun tapRow(activity: Activity, row: Int): Intent {
    activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(row).performClick()
    return shadowOf(activity).nextStartedActivity
}

/** Starts the activity that intent names, as the system would. */
inline fun <reified T : Activity> start(intent: Intent): T {
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** The shipped Lyrics entry at row, opened through the categories and the sub-list. */
fun openLyric(row: Int): ViewContentActivity {
    serveContent()
    return start(tapRow(start<SubListContentActivity>(tapRow(launchMain().get(), 1)), row))
}

/** The hit at row of the one-category test list, opened with a tap; its mp3 plays. */
fun openHit(row: Int): ViewContentActivity {
    serveContent("src/test/resources/onecategory")
    for (i in 1..6) {
        ShadowMediaPlayer.addMediaInfo(hosted("hits/hit$i.mp3"), ShadowMediaPlayer.MediaInfo(185000, 0))
    }
    return start(tapRow(launchMain().get(), row))
}

fun hosted(path: String): DataSource = DataSource.toDataSource(Constant.HTML_URL_HOSTING + path)

/** The texts of the rows a list shows, as "name / second line". */
fun rows(list: ViewGroup): List<String> = (0 until list.childCount).map {
    val row = list.getChildAt(it)
    row.findViewById<TextView>(R.id.tvContenName).text.toString() + " / " +
            row.findViewById<TextView>(R.id.tvContenName_category).text
}
