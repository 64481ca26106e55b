/*
 * Gson adapter that writes a TimePeriod as one JSON string taken from its toString and reads it
 * back by passing that string to the TimePeriod constructor. A round trip therefore only works if
 * the constructor accepts the toString format.
 */
package com.norneno.data.ws.serializers;

import com.norneno.data.dto.delivery.TimePeriod;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TimePeriodSerializer implements JsonSerializer<TimePeriod>, JsonDeserializer<TimePeriod> {

    @Override public JsonElement serialize(TimePeriod timePeriod, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(timePeriod.toString());
    }

    @Override public TimePeriod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be readable as a string; Gson's getAsString throws for a JSON object.
        return new TimePeriod(json.getAsString());
    }

}
