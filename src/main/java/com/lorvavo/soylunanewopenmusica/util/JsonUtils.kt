/*
 * Offers two static helpers: a check of the active network, and a blocking HTTP GET that returns
 * the body text.
 */
package com.lorvavo.soylunanewopenmusica.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object JsonUtils {

    @JvmStatic
    fun isNetworkAvailable(activity: Activity): Boolean {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, so this returns false.
        return info != null && info.isConnected
    }

    /**
     * GETs url and returns the body, or null when the server can't be reached or answers with an
     * error.
     */
    @JvmStatic
    fun getJSONString(url: String): String? {
        // A malformed URL throws MalformedURLException, which is an IOException, so it also yields
        // null. The call blocks, so run it off the main thread.
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // For an error status, inputStream throws an IOException, which lands in the
                // catch. readText reads the whole body before returning.
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                // Disconnect runs even when reading throws.
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
