/*
 * Lazily created single tracker that turns analytics calls into info log lines under one tag.
 * Events are logged as category, action, label and value joined by slashes, and screens by the
 * name Screens derives from the fragment.
 */
package com.norneno.analytics.trackers;

import android.content.Context;
import android.util.Log;

import com.norneno.analytics.Screens;
import com.norneno.analytics.dto.IEventDto;
import com.norneno.presentation.base.fragment.BaseFragment;

/**
 * No analytics service is connected, so events and screens are written to the log.
 */
public class AnalyticsTracker {

  private static final String TAG = "AnalyticsTracker";

  private static AnalyticsTracker analyticsTracker;

  /**
   * The context is unused. The first call creates the instance and every later call returns that
   * same one.
   */
  public static AnalyticsTracker getAnalyticsTracker(Context context) {
    if (analyticsTracker == null) {
      analyticsTracker = new AnalyticsTracker();
    }
    return analyticsTracker;
  }

  public void trackEvent(IEventDto eventDto) {
    Log.i(TAG, "Event: " + eventDto.getCategory() + " / " + eventDto.getAction() + " / "
        + eventDto.getLabel() + " / " + eventDto.getValue());
  }

  public void trackScreen(BaseFragment fragment) {
    Log.i(TAG, "Screen: " + Screens.getScreenName(fragment));
  }
}
