package com.norneno.data.dto.delivery;

import com.norneno.domain.utility.TimeUtils;

import java.io.Serializable;

public class TimePeriod implements Serializable {

    private long end;
    private long begin;

    /**
     * Accepts "-" for no period, otherwise "begin - end" with spaces around the dash. Without that
     * separator, bounds[1] throws ArrayIndexOutOfBoundsException. Values are kept in seconds.
     */
    public TimePeriod(String time) {
        if (time.equals("-")) {
            begin = end = 0;
        } else {
            String[] bounds = time.split(" - ");
            begin = TimeUtils.getTime(bounds[0]) / 1000;
            end = TimeUtils.getTime(bounds[1]) / 1000;
        }
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public String toString() {
        // Begin and end both 0 turn back into "-".
        return (begin == 0 && end == 0) ? "-" :
                (TimeUtils.getString(begin * 1000) + " - " + TimeUtils.getString(end * 1000));
    }
}
