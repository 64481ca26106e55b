/*
 * Records city and district selection as Locations-category events. Each method sends a
 * LocationEventsDto with fixed strings through the tracker obtained from the context.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.dto.LocationEventsDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class LocationsEvents {

  /**
   * The city and district searches share one action and differ only in label. The chosen-city and
   * chosen-district events carry no label.
   */
  public static void clickInSearchViewCity(Context context) {
    IEventDto eventsDto = new LocationEventsDto("Click in search view", "City");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void clickInSearchViewDistrict(Context context) {
    IEventDto eventsDto = new LocationEventsDto("Click in search view", "District");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void chosenCity(Context context) {
    IEventDto eventsDto = new LocationEventsDto("Chosen City");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void chosenDistrict(Context context) {
    IEventDto eventsDto = new LocationEventsDto("Chosen District");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
