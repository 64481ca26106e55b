/*
 * Gives events the fixed category "Order", while AbsEventDto keeps the action, label and value
 * passed to the constructors.
 */
package com.norneno.analytics.dto;

public class OrderEventDto extends AbsEventDto {

  public OrderEventDto(String action) {
    super(action);
  }

  public OrderEventDto(String action, String label) {
    super(action, label);
  }

  public OrderEventDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "Order";
  }
}
