/*
 * Reports failed checks as Errors-category events rather than throwing. Each method builds an
 * ErrorEventDto whose action names the condition that was hit and passes it to the tracker
 * obtained from the context.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.ErrorEventDto;
import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class ErrorsEvents {

  public static void checkVisibleHideAllItem(Context context) {
    // Unlike the others, this event puts the failed condition in the label and a short name in the
    // action.
    IEventDto eventsDto = new ErrorEventDto( "CheckVisibleHideAllItem", "hideAllItem == null");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void notActualBasket(Context context) {
    IEventDto eventsDto = new ErrorEventDto( "Food from basket don't actual");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void workTimeError(Context context) {
    IEventDto eventsDto = new ErrorEventDto( "WorkTime == null");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void initLeftMenu(Context context) {
    IEventDto eventsDto = new ErrorEventDto( "initLeftMenu selectedDistrict == null");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void deliveryInfoNull(Context context) {
    IEventDto eventsDto = new ErrorEventDto("delivery info == null");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
