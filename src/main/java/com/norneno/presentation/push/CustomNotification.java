/*
 * Builds the push notification shown for a server message, using the app name as its title and the
 * message as its body. Both tapping and dismissing the notification send broadcasts to
 * NotificationStateChangeReceiver rather than starting a screen directly. The icon, colour and
 * text style depend on the API level. The caller receives the finished Notification and is left to
 * post it.
 */
package com.norneno.presentation.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;

import com.norneno.R;
import com.norneno.data.ws.services.NotificationStateChangeReceiver;

public class CustomNotification {

    private Context context;

    public CustomNotification(Context context) {
        this.context = context;
    }


    /**
     * The message is used both as the collapsed text and as the expanded big text.
     */
    public Notification buildNotify(String message) {


        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText(message);
        notificationBuilder.setContentIntent(getOpenPendingIntent());
        notificationBuilder.setDeleteIntent(getDeletePendingIntent());

        // Lollipop and later draw small icons as silhouettes, so a dedicated push icon and the
        // brand colour are used there, and older versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int notificationColor = ResourcesCompat.getColor(context.getResources(), R.color.color_primary, null);
            notificationBuilder.setColor(notificationColor);
            notificationBuilder.setSmallIcon(R.drawable.ic_push_notification);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        // Adding bigText notification style for devices running API
        // 16 (Jelly Bean) and up
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification.BigTextStyle style = new Notification.BigTextStyle(notificationBuilder);
            notification = style.bigText(message).build();
        } else {
            // Before Jelly Bean, build() is unavailable, so the older getNotification() call
            // produces the result.
            notification = notificationBuilder.getNotification();
        }

        // The notification is removed when tapped, and the flags are set after building so that
        // vibration and sound apply on every API level.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        return notification;
    }

    /**
     * Request code 0 and no flags are used, and the open and delete intents come from the
     * receiver's own factory methods.
     */
    private PendingIntent getOpenPendingIntent() {
        Intent openIntent = NotificationStateChangeReceiver.getOpenIntent(context);
        return PendingIntent.getBroadcast(context, 0, openIntent, 0);
    }

    private PendingIntent getDeletePendingIntent() {
        Intent deleteIntent = NotificationStateChangeReceiver.getDeleteIntent(context);
        return PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
    }

}
