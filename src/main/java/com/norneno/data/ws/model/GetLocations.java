/*
 * Answer of the locations request; "data" holds the list of cities.
 */
package com.norneno.data.ws.model;

import com.norneno.data.dto.locations.City;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLocations extends BaseAnswer {

    @SerializedName("data")
    private List<City> data;

    public List<City> getCities() {
        return data;
    }
}
