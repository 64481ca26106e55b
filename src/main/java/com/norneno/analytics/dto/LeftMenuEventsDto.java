/*
 * Gives events the fixed category "LeftMenu". Its constructors pass action, label and value
 * unchanged to AbsEventDto, which stores them.
 */
package com.norneno.analytics.dto;

public class LeftMenuEventsDto extends AbsEventDto {

  public LeftMenuEventsDto(String action) {
    super(action);
  }

  public LeftMenuEventsDto(String action, String label) {
    super(action, label);
  }

  public LeftMenuEventsDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "LeftMenu";
  }
}
