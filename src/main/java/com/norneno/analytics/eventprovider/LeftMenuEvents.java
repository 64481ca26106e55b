/*
 * Records left-menu use as LeftMenu-category events. Each method builds a LeftMenuEventsDto from
 * fixed strings and sends it through the tracker obtained from the context.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.dto.LeftMenuEventsDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class LeftMenuEvents {

  public static void clickChangeLocation(Context context) {
    IEventDto eventsDto = new LeftMenuEventsDto("Click Change Location");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void clickCallUs(Context context) {
    IEventDto eventsDto = new LeftMenuEventsDto("Click Call Us");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /**
   * Opening and closing share the action "Change state LeftMenu". Only the label, "Expand" or
   * "Collapse", tells them apart.
   */
  public static void openLeftMenu(Context context) {
    IEventDto eventsDto = new LeftMenuEventsDto("Change state LeftMenu", "Expand");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void closeLeftMenu(Context context) {
    IEventDto eventsDto = new LeftMenuEventsDto("Change state LeftMenu", "Collapse");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
