/*
 * Stand-in for the OneSignal push-notification SDK (com.onesignal), which this build cannot get.
 * It receives no pushes; OneSignal.handleNotificationOpened hands the registered handler a
 * notification the user opened, as the service does.
 */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
