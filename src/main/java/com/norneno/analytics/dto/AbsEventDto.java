/*
 * Holds the action, label and value that every concrete event shares, and leaves getCategory to
 * subclasses.
 */
package com.norneno.analytics.dto;

public abstract class AbsEventDto implements IEventDto {

  private String action;

  private String label;

  private long value;

  /**
   * The shorter constructors delegate to the full one, filling in an empty label and a value of 0.
   */
  public AbsEventDto(String action) {
    this(action, "", 0L);
  }

  public AbsEventDto(String action, String label) {
    this(action, label, 0L);
  }

  public AbsEventDto(String action, String label, long value) {
    this.action = action;
    this.label = label;
    this.value = value;
  }

  @Override
  public String getAction() {
    return action;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public long getValue() {
    return value;
  }
}
