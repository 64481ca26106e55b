/*
 * Coloured text badge of a food, read by Gson: a name plus text and background colours as int
 * values.
 */
package com.norneno.data.dto.foods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Label implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * Colours come as ARGB ints, e.g. -1 for opaque white.
     */
    @SerializedName("text_color")
    private int textColor;

    /**
     * Same ARGB int format as textColor.
     */
    @SerializedName("bg_color")
    private int bgColor;

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
