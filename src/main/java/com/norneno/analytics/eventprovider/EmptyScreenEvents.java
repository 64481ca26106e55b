/*
 * Records taps on an empty screen's go-to-menu button. Both methods send the action "Click go to
 * Menu" with the source screen, basket or history, as the label.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.EmptyScreenEventsDto;
import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class EmptyScreenEvents {

  public static void goToMenuFromBasket(Context context) {
    IEventDto eventsDto = new EmptyScreenEventsDto("Click go to Menu", "Basket");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void goToMenuFromHistory(Context context) {
    IEventDto eventsDto = new EmptyScreenEventsDto("Click go to Menu", "History");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
