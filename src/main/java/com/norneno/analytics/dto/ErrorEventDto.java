/*
 * Gives events the fixed category "Errors", while AbsEventDto keeps the action, label and value
 * passed to the constructors.
 */
package com.norneno.analytics.dto;

public class ErrorEventDto extends AbsEventDto {

  public ErrorEventDto(String action) {
    super(action);
  }

  public ErrorEventDto(String action, String label) {
    super(action, label);
  }

  public ErrorEventDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "Errors";
  }
}
