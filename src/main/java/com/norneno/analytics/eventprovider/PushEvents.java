/*
 * Reports what happens to a push notification: received, clicked or swiped. Each becomes a
 * PushEventsDto with only an action, sent through the tracker obtained from the given context.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.dto.PushEventsDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class PushEvents {

  public static void receivedPush(Context context) {
    IEventDto eventsDto = new PushEventsDto("Received Push");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void clickOnPush(Context context) {
    IEventDto eventsDto = new PushEventsDto("Click Push");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void swipePush(Context context) {
    IEventDto eventsDto = new PushEventsDto("Swipe Push");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
