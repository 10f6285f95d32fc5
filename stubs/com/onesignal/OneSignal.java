/*
 * Stand-in for the OneSignal push-notification SDK (com.onesignal), which this build cannot get.
 * It receives no pushes; OneSignal.handleNotificationOpened hands the registered handler a
 * notification the user opened, as the service does.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationOpenedHandler notificationOpenedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Hands the registered handler an opened notification carrying additionalData (may be null):
     * a plain open when actionId is null, else a tap on the button with that id.
     */
    public static void handleNotificationOpened(JSONObject additionalData, String actionId) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = additionalData;
        result.action.type = actionId == null
                ? OSNotificationAction.ActionType.Opened : OSNotificationAction.ActionType.ActionTaken;
        result.action.actionID = actionId;
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(result);
        }
    }

    public static final class Builder {

        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = handler;
        }
    }
}
