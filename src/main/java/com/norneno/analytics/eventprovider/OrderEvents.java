/*
 * Records checkout and order-history steps as Order-category events. Each static method builds an
 * OrderEventDto with fixed strings and passes it to the tracker that AnalyticsTracker returns for
 * the given context. Nothing is kept between calls, and no method sets a value, so every event
 * carries 0.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.dto.OrderEventDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class OrderEvents {

  /** Выбраан способ оплаты. */
  public static void chosenPayment(Context context) {
    IEventDto eventsDto = new OrderEventDto("Chosen Payment");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /** Выбрано время заказа. */
  public static void chosenPreOrder(Context context) {
    IEventDto eventsDto = new OrderEventDto("Chosen PreOrder");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /** Выбраан таб с самовывозом. */
  public static void selectPickupTab(Context context) {
    IEventDto eventsDto = new OrderEventDto("Select Pickup Tab");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /**
   * This method pairs with selectPickupTab. The two tabs get separate actions rather than one
   * action with a label.
   */
  public static void selectDeliveryTab(Context context) {
    IEventDto eventsDto = new OrderEventDto("Select Delivery Tab");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void clickResend(Context context) {
    IEventDto eventsDto = new OrderEventDto("Click in re-send");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
  /** Нажатие заказать наличный расчет. */
  public static void clickOrderingCash(Context context) {
    IEventDto eventsDto = new OrderEventDto("Click ordering", "Cash");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /** Нажатие заказать онлайн. */
  public static void clickOrderingOnline(Context context) {
    IEventDto eventsDto = new OrderEventDto("Click ordering", "Online");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /**
   * The order request's outcome goes in the label, "Success" or "Failure", under one shared
   * action. clickOrderingCash and clickOrderingOnline use the same pattern for the payment kind.
   */
  public static void finishOrderSuccess(Context context) {
    IEventDto eventsDto = new OrderEventDto("Finish request order", "Success");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void finishOrderFailure(Context context) {
    IEventDto eventsDto = new OrderEventDto("Finish request order", "Failure");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /**
   * Repeat-order, history-update and re-send taps carry only an action, so their label stays empty
   * and their value 0.
   */
  public static void clickRepeatOrder(Context context) {
    IEventDto eventsDto = new OrderEventDto("Click in repeat order");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void updateHistory(Context context) {
    IEventDto eventsDto = new OrderEventDto("Update history");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
