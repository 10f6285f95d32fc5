/*
 * Application class whose startup registers a OneSignal handler that logs details when a
 * notification is opened.
 */
package com.lorvavo.soylunanewopenmusica

import android.app.Application
import android.util.Log

import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

import org.json.JSONObject

class YourWebViewApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        OneSignal.startInit(this).setNotificationOpenedHandler(ExampleNotificationOpenedHandler()).init()
    }

    private inner class ExampleNotificationOpenedHandler : OneSignal.NotificationOpenedHandler {
        override fun notificationOpened(result: OSNotificationOpenResult) {
            val actionType = result.action.type
            // Extra payload data may be absent, so it is null-checked first.
            val data: JSONObject? = result.notification.payload.additionalData
            val customKey: String?

            if (data != null) {
                // The null fallback leaves customKey null when the key is missing, so the log runs
                // only for a real value.
                customKey = data.optString("customkey", null)
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey)
            }

            // Logs the button id only when the user tapped an action button, not the notification
            // itself.
            if (actionType === OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID)
        }
    }
}
