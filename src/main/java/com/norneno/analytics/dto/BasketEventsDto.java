/*
 * Gives events the fixed category "Basket". Its constructors pass action, label and value
 * unchanged to AbsEventDto, which stores them.
 */
package com.norneno.analytics.dto;

public class BasketEventsDto extends AbsEventDto {

  public BasketEventsDto(String action) {
    super(action);
  }

  public BasketEventsDto(String action, String label) {
    super(action, label);
  }

  public BasketEventsDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "Basket";
  }
}
