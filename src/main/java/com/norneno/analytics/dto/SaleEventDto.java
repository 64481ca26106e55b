/*
 * Gives events the fixed category "Sale", while AbsEventDto keeps the action, label and value
 * passed to the constructors.
 */
package com.norneno.analytics.dto;

public class SaleEventDto extends AbsEventDto {

  public SaleEventDto(String action) {
    super(action);
  }

  public SaleEventDto(String action, String label) {
    super(action, label);
  }

  public SaleEventDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "Sale";
  }
}
