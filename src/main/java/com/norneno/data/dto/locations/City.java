/*
 * Gson-mapped location entry from the locations response. It holds a numeric id, a name, the
 * city's districts and a Paths object. It is serializable so it can be passed whole.
 */
package com.norneno.data.dto.locations;

import com.norneno.data.dto.Paths;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("districts")
    private List<District> districts;

    @SerializedName("paths")
    private Paths paths;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list read from the JSON key "districts". It is null if the key was absent.
     */
    public List<District> getDistrictList() {
        return districts;
    }

    public Paths getPaths() {
        return paths;
    }
}
