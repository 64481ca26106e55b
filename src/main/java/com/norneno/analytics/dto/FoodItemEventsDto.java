/*
 * Gives events the fixed category "FoodItem". Its constructors pass action, label and value
 * unchanged to AbsEventDto, which stores them.
 */
package com.norneno.analytics.dto;

public class FoodItemEventsDto extends AbsEventDto {

  public FoodItemEventsDto(String action) {
    super(action);
  }

  public FoodItemEventsDto(String action, String label) {
    super(action, label);
  }

  public FoodItemEventsDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "FoodItem";
  }
}
