package com.norneno.data.dto;

import com.norneno.data.dto.delivery.Payment;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Regional options read from JSON with Gson: a discount, a preorder flag, about text, a pickup
 * address, a TextData list, a Payment list and a notice. There are no setters. SettingsDao saves
 * and loads it as JSON.
 */
public class RegionalSettings implements Serializable {

    /**
     * A missing key leaves this primitive at 0 and preorder at false, while the object fields stay
     * null.
     */
    @SerializedName("discount")
    private int discount;

    @SerializedName("preorder")
    private boolean preorder;

    @SerializedName("about")
    private String about;

    @SerializedName("pickup_address")
    private String pickupAddress;

    /**
     * Null rather than empty when the JSON has no fields key, so check before iterating.
     */
    @SerializedName("fields")
    private List<TextData> fields;

    @SerializedName("payments")
    private List<Payment> payments;

    @SerializedName("notice")
    private String notice;

    public int getDiscount() {
        return discount;
    }

    public boolean isPreOrder() {
        return preorder;
    }

    public String getAbout() {
        return about;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public List<TextData> getFields() {
        return fields;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public String getNotice() {
        return notice;
    }
}
