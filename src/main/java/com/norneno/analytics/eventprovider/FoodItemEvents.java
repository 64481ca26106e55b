/*
 * Records user actions on food items as FoodItem-category events. Each static method builds a
 * FoodItemEventsDto from fixed strings and passes it to the tracker that AnalyticsTracker returns
 * for the given context. No method sets a value, so every event carries 0.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.dto.FoodItemEventsDto;
import com.norneno.analytics.dto.IEventDto;
import com.norneno.analytics.trackers.AnalyticsTracker;

public class FoodItemEvents {

  /**
   * Adding and removing each come in menu and basket variants. The variants share an action and
   * give the place as the label, so four methods cover two actions.
   */
  public static void addFoodItemInMenu(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click add Item Food", "Menu");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void addFoodItemInBasket(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click add Item Food", "Basket");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void removeFoodItemInMenu(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click remove Item Food", "Menu");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void removeFoodItemInBasket(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click remove Item Food", "Basket");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  /**
   * The ingredient, parameter, image and collapse-all events carry only an action. AbsEventDto
   * gives them an empty label and a value of 0.
   */
  public static void addIngredient(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click add Ingredient");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void removeIngredient(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click remove Ingredient");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void changeFoodParameters(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click Change parameters Food");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void showFullFoodImage(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Show Full Image Food");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }

  public static void collapseAllFoodItem(Context context) {
    IEventDto eventsDto = new FoodItemEventsDto("Click icon Collapse all");
    AnalyticsTracker.getAnalyticsTracker(context).trackEvent(eventsDto);
  }
}
