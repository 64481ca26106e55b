/*
 * Handles the broadcasts for a push notification that is opened or dismissed. getOpenIntent and
 * getDeleteIntent build explicit intents to this receiver that differ only in their action.
 * onReceive logs the matching push event, and an open also starts the location chooser.
 */
package com.norneno.data.ws.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norneno.analytics.eventprovider.PushEvents;
import com.norneno.presentation.feature.locations.activity.ChooseLocationActivity;

public class NotificationStateChangeReceiver extends BroadcastReceiver {

    private static final String ACTION_OPEN = "ACTION_OPEN";
    private static final String ACTION_DELETE = "ACTION_DELETE";

    public static Intent getOpenIntent(Context context) {
        return getIntentWithAction(context, ACTION_OPEN);
    }

    public static Intent getDeleteIntent(Context context) {
        return getIntentWithAction(context, ACTION_DELETE);
    }

    /**
     * The intent names this receiver as its component, so it reaches this class directly and the
     * action alone tells the two cases apart.
     */
    private static Intent getIntentWithAction(Context context, String action) {
        Intent intent = new Intent(context, NotificationStateChangeReceiver.class);
        intent.setAction(action);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // An intent without an action is ignored, and so is any action other than the two below.
        if (!TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case ACTION_OPEN:
                    PushEvents.clickOnPush(context);
                    ChooseLocationActivity.startActivity(context);
                    break;
                case ACTION_DELETE:
                    PushEvents.swipePush(context);
                    break;
            }
        }
    }
}
