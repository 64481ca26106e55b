/*
 * GCM listener that, for each push, first records an analytics event and then posts a
 * notification. CustomNotification builds that notification from the message text in the bundle.
 */
package com.norneno.data.ws.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.norneno.analytics.eventprovider.PushEvents;
import com.norneno.presentation.push.CustomNotification;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * Shows each delivered push message as the app's notification. A new message replaces the one
 * still shown.
 */
public class NorneNoGcmListenerService extends GcmListenerService {

    private static final String KEY_MESSAGE = "message";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        PushEvents.receivedPush(this);

        // Bundle.getString gives null when the message key is missing, and that null is passed to
        // buildNotify.
        Notification notification = new CustomNotification(this).buildNotify(data.getString(KEY_MESSAGE));
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
