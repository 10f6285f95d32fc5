package com.lorvavo.soylunanewopenmusica

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.lorvavo.soylunanewopenmusica.util.Constant
import contenthost.ContentHost
import org.robolectric.Robolectric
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

/** MainActivity started as the splash starts it, once its content list shows rows. */
fun launchMain(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val list = main.findViewById<RecyclerView>(R.id.recycler_view)
    idleUntil { list.childCount > 0 }
    return main
}

/** The texts of the rows a list shows, as "name / second line". */
fun rows(list: ViewGroup): List<String> = (0 until list.childCount).map {
    val row = list.getChildAt(it)
    row.findViewById<TextView>(R.id.tvContenName).text.toString() + " / " +
            row.findViewById<TextView>(R.id.tvContenName_category).text
}
