/*
 * Calls OneSignal.handleNotificationOpened directly and reads what was logged under the
 * OneSignalExample tag. The customkey value and the button id appear only when the data carries
 * customkey.
 */
package com.lorvavo.soylunanewopenmusica

import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    private fun logged() = ShadowLog.getLogsForTag("OneSignalExample").map { it.msg }

    @Test
    fun openedNotificationLogsItsCustomKeyAndTappedButton() {
        OneSignal.handleNotificationOpened(JSONObject("""{"customkey": "X"}"""), "Y")
        assertEquals(listOf("customkey set with value: X", "Button pressed with id: Y"), logged())
    }

    @Test
    fun plainOpenWithoutDataOrKeyLogsNothing() {
        OneSignal.handleNotificationOpened(null, null)
        // A payload without customkey logs nothing, and a null id adds no line either.
        OneSignal.handleNotificationOpened(JSONObject("""{"otherkey": "X"}"""), null)
        assertEquals(emptyList<String>(), logged())
    }
}
