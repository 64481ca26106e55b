/*
 * Common envelope for service answers: an error code, a "system" marker and a timestamp.
 * Subclasses add their own "data" field next to these.
 */
package com.norneno.data.ws.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("UnusedDeclaration")
public abstract class BaseAnswer {

    @SerializedName("error")
    private int error = -1;

    @SerializedName("system")
    private String system;

    @SerializedName("timestamp")
    private String timestamp;

    public boolean isError() {
        return error > -1;
    }

    public int getError() {
        return error;
    }

    public boolean isCache() {
        // True only when "system" equals "cache", ignoring case. A null value gives false.
        return "cache".equalsIgnoreCase(system);
    }

    public long getTimestamp() {
        // A null or empty timestamp gives 0. Any other value is parsed as a long and throws
        // NumberFormatException if it is not numeric.
        return TextUtils.isEmpty(timestamp) ? 0 : Long.parseLong(timestamp);
    }

}
