/*
 * Gson adapter for a week of work times. It writes a JSON object keyed "1" to "7", one per day,
 * where each day is {"times": [...]} and each period is stored as its string form. Reading
 * reverses this into seven WorkTimeDay entries.
 */
package com.norneno.data.ws.serializers;

import com.norneno.data.dto.delivery.TimePeriod;
import com.norneno.data.dto.delivery.WorkTime;
import com.norneno.data.dto.delivery.WorkTimeDay;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WorkTimeWeekSerializer implements JsonSerializer<WorkTime>, JsonDeserializer<WorkTime> {

    private static final String KEY_TIMES = "times";

    @Override
    public JsonElement serialize(WorkTime src, Type typeOfSrc, JsonSerializationContext context) {

        List<WorkTimeDay> days = src.getDays();
        JsonObject jsonObject = new JsonObject();

        // Keys run from 1 to 7 while the list is zero-based, so key "1" takes index 0 and key "7"
        // takes index 6. The list must hold at least seven days or get throws; any extra days are
        // not written.
        for (int i = 1; i <= 7; i++) {

            JsonObject itemDay = getTimeDay(days.get(i - 1));
            jsonObject.add(String.valueOf(i), itemDay);
        }

        return jsonObject;
    }

    /**
     * Builds one day's {"times": [...]} object from each period's toString; a day with no periods
     * gives an empty array.
     */
    private JsonObject getTimeDay(WorkTimeDay day) {

        List<TimePeriod> timePeriods = day.getPeriods();
        JsonArray periodArray = new JsonArray();

        for (int i = 0; i < timePeriods.size(); i++) {
            String period = timePeriods.get(i).toString();

            periodArray.add(new JsonPrimitive(period));
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.add(KEY_TIMES, periodArray);

        return jsonObject;
    }

    @Override
    public WorkTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        List<WorkTimeDay> days = new ArrayList<>();

        JsonObject rootObject = json.getAsJsonObject();
        // All seven keys must be present: a missing key makes getAsJsonObject return null, and
        // reading "times" from it then throws a NullPointerException.
        for (int i = 1; i <= 7; i++) {
            JsonObject itemDayObject = rootObject.getAsJsonObject(String.valueOf(i));
            days.add(getTimeDay(itemDayObject));
        }

        return new WorkTime(days);
    }

    private WorkTimeDay getTimeDay(JsonObject jsonObject) {

        List<TimePeriod> periods = new ArrayList<>();

        // Each day needs a "times" array. Each entry becomes a TimePeriod through its string form,
        // the same format TimePeriodSerializer uses.
        JsonArray periodArray = jsonObject.getAsJsonArray(KEY_TIMES);
        for (int i = 0; i < periodArray.size(); i++) {
            periods.add(new TimePeriod(periodArray.get(i).getAsString()));
        }

        return new WorkTimeDay(periods);
    }
}
