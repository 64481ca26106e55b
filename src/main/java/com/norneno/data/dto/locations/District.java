package com.norneno.data.dto.locations;

import com.norneno.data.dto.delivery.WorkTime;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * District of a city from get_locations. SettingsDao also stores the chosen one as JSON.
 */
public class District implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("work_time")
    private WorkTime workTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public WorkTime getWorkTime() {
        return workTime;
    }
}
