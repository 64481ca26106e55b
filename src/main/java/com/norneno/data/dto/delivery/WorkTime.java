package com.norneno.data.dto.delivery;

import java.io.Serializable;
import java.util.List;

/**
 * A week of work time, Monday first. Read and written by WorkTimeWeekSerializer.
 */
public class WorkTime implements Serializable {

    private List<WorkTimeDay> days;

    public WorkTime(List<WorkTimeDay> days) {
        this.days = days;
    }

    public List<WorkTimeDay> getDays() {
        return days;
    }
}
