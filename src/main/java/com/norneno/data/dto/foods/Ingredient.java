/*
 * Priced ingredient read by Gson that can be cloned, so each food parameter keeps its own copy and
 * its own count. The count is changed in place by setCount, incCount and decCount.
 */
package com.norneno.data.dto.foods;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ingredient implements Cloneable, Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("cost")
    private double cost;

    /**
     * Absent in the menu, so 0 there; an order in the history carries the chosen count.
     */
    @SerializedName("count")
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getCost() {
        return cost;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incCount() {
        count++;
    }

    public void decCount() {
        count--;
    }

    /**
     * A shallow copy through Object.clone: the name string is shared and the numbers are copied.
     * Because the class is Cloneable the exception cannot occur; if it did, it would be logged and
     * null returned.
     */
    @Override
    public Ingredient clone() {
        Ingredient clone = null;

        try {
            clone = (Ingredient) super.clone();
        } catch (CloneNotSupportedException e) {
            Crashlytics.logException(e);
        }

        return clone;
    }
}
