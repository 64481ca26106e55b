/*
 * Gives events the fixed category "Locations". Its constructors pass action, label and value
 * unchanged to AbsEventDto, which stores them.
 */
package com.norneno.analytics.dto;

public class LocationEventsDto extends AbsEventDto {

  public LocationEventsDto(String action) {
    super(action);
  }

  public LocationEventsDto(String action, String label) {
    super(action, label);
  }

  public LocationEventsDto(String action, String label, long value) {
    super(action, label, value);
  }

  @Override
  public String getCategory() {
    return "Locations";
  }
}
