/*
 * Gives events the fixed category "Push", while AbsEventDto keeps the action, label and value
 * passed to the constructors.
 */
package com.norneno.analytics.dto;

public class PushEventsDto extends AbsEventDto {

  public PushEventsDto(String action) {
    super(action);
  }

  public PushEventsDto(String action, String label) {
    super(action, label);
  }

  public PushEventsDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "Push";
  }
}
