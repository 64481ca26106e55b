/*
 * Work time of one day as a list of periods; WorkTime holds one of these for each day of the week.
 */
package com.norneno.data.dto.delivery;

import java.io.Serializable;
import java.util.List;

public class WorkTimeDay implements Serializable {

    private List<TimePeriod> periods;

    public WorkTimeDay(List<TimePeriod> periods) {
        this.periods = periods;
    }

    public List<TimePeriod> getPeriods() {
        return periods;
    }
}
