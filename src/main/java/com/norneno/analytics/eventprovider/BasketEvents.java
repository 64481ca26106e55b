/*
 * Records basket navigation and basket dialogs as Basket-category events. Each static method
 * builds a BasketEventsDto with fixed strings and hands it to the tracker that AnalyticsTracker
 * returns for the given context. Nothing is kept between calls, and no method sets a value, so
 * every event carries 0.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.BasketEventsDto;
import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class BasketEvents {

  /**
   * The three go-to-basket methods share the action "Click go to Basket". Only the label differs,
   * naming the menu the tap came from.
   */
  public static void goToBasketFromMainMenu(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Click go to Basket", "MainMenu");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void goToBasketFromSubMenu(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Click go to Basket", "SubMenu");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void goToBasketFromLeftMenu(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Click go to Basket", "LeftMenu");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /**
   * The clear-basket dialog is tracked in two steps: its showing, with no label, and then its
   * outcome under a separate action, labelled "Success" or "Failure".
   */
  public static void showingClearBasketDialog(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Showing dialog clear Basket");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void clearBasketPositive(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Dialog clear Basket", "Success");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void clearBasketNegative(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Dialog clear Basket", "Failure");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /**
   * The minimum-sum dialog follows the same pattern: its showing is logged, then either "Close" or
   * "Go to Menu" under the action "Dialog MinSum".
   */
  public static void showMinSumDialog(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Showing dialog min sum");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void closeMinSumDialog(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Dialog MinSum", "Close");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void goToMenuFromMinSumDialog(Context context) {
    IEventDto eventsDto = new BasketEventsDto("Dialog MinSum", "Go to Menu");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
