/*
 * Converts "HH:mm" text to and from milliseconds, and checks whether a calendar's hour and minute
 * fall inside any of a list of periods. The two conversion methods share one formatter. The period
 * check compares a seconds-from-midnight value with each TimePeriod's begin and end.
 */
package com.norneno.domain.utility;

import com.norneno.data.dto.delivery.TimePeriod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",
            Locale.getDefault());

	static {
		// UTC keeps values as plain offsets from midnight: "09:30" parses to 34,200,000 and
		// formats back to "09:30".
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public static long getTime(String time) {
		// Returned unchanged when parsing fails, so bad text yields -1 rather than an exception.
		long result = -1;
		try {
			result = dateFormat.parse(time).getTime();
		}
		catch (ParseException e) {}
		return result;
	}

	public static String getString(long time) {
		return dateFormat.format(new Date(time));
	}

    public static boolean containsCurrentTimeInPeriods(List<TimePeriod> periods) {
        Calendar calendar = Calendar.getInstance();
        return containsCurrentTimeInPeriods(periods, calendar);
    }

    public static boolean containsCurrentTimeInPeriods(List<TimePeriod> periods, Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // return hour in 24 hour format
        int minute = calendar.get(Calendar.MINUTE);    // return minute in hour
        for (TimePeriod timePeriod : periods) {
            if (containsTimeInPeriod(timePeriod, hour, minute)) {
                return true;
            }
        }
        return false;
    }

	private static boolean containsTimeInPeriod(TimePeriod timePeriod, int hour, int minute) {
        // seconds from midnight
        long currentTime = (hour * 60 + minute) * 60;
        // Both bounds are inclusive: 14:05 gives 50,700, which matches a period ending at 50,700;
        // an empty list matches nothing.
        return timePeriod.getBegin() <= currentTime && currentTime <= timePeriod.getEnd();
	}
}
