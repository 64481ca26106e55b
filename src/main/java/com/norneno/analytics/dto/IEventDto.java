/*
 * Describes one analytics event as a category, an action, a label and a numeric value.
 */
package com.norneno.analytics.dto;

public interface IEventDto {

  String getCategory();

  String getAction();

  String getLabel();

  long getValue();
}
