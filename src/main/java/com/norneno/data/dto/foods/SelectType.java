package com.norneno.data.dto.foods;

import com.google.gson.annotations.SerializedName;

/**
 * Read from the "select_type" strings of an ingredient group.
 */
public enum SelectType {

    @SerializedName("all_unlimited")
    ALL_UNLIMITED,

    @SerializedName("all_one")
    ALL_ONE,

    @SerializedName("one_unlimited")
    ONE_UNLIMITED,

    @SerializedName("one_one")
    ONE_ONE
}
