/*
 * Gives events the fixed category "EmptyScreen". Its constructors pass action, label and value
 * unchanged to AbsEventDto, which stores them.
 */
package com.norneno.analytics.dto;

public class EmptyScreenEventsDto extends AbsEventDto {

  public EmptyScreenEventsDto(String action) {
    super(action);
  }

  public EmptyScreenEventsDto(String action, String label) {
    super(action, label);
  }

  public EmptyScreenEventsDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "EmptyScreen";
  }
}
