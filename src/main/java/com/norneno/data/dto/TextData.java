package com.norneno.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One order form field of the regional settings. The name matches a TextDataModelName constant
 * in lower case, e.g. "phone".
 */
public class TextData implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * "address" marks the fields left out in pickup mode.
     */
    @SerializedName("group")
    private String group;

    @SerializedName("required")
    private boolean required;

    /**
     * Input kind: "text", "phone", "number" or "email".
     */
    @SerializedName("type")
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getType() {
        return type;
    }
}
