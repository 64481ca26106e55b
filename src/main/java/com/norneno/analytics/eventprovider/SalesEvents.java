/*
 * Sends one Sale-category event, "Click in Sale", with no label, through the tracker obtained for
 * the given context.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.dto.SaleEventDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class SalesEvents {

  public static void clickSale(Context context) {
    IEventDto eventsDto = new SaleEventDto("Click in Sale");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
