/*
 * Gson-mapped record of one past order, filled from the order-history response. It holds status,
 * timing, customer contact, delivery address, payment and delivery choices, and the nested cart.
 * Fields are only set by deserialization and read through getters. Field names differ from the
 * JSON keys where the SerializedName annotations say so.
 */
package com.norneno.data.dto.history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("UnusedDeclaration")
public class Order implements Serializable {

    @SerializedName("id")
    private String id;

    /**
     * The JSON key "status_order" is read into the field named status.
     */
    @SerializedName("status_order")
    private String status;

    /**
     * Gson parses both Date fields with the configured date format. With NetworkUtility's default
     * Gson, that format is "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("date")
    private Date date;

    @SerializedName("date_preorder")
    private Date datePreOrder;

    /**
     * Stays 0.0 when the key is absent, because it is a primitive.
     */
    @SerializedName("total")
    private double total;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("district_name")
    private String districtName;

    @SerializedName("street")
    private String street;

    @SerializedName("home")
    private String home;

    @SerializedName("block")
    private String block;

    @SerializedName("entrance")
    private String entrance;

    @SerializedName("code")
    private String code;

    /**
     * The address parts, such as floor, apartment, entrance and code, are kept as strings exactly
     * as received.
     */
    @SerializedName("floor")
    private String floor;

    @SerializedName("apartment")
    private String apartment;

    @SerializedName("change")
    private String change;

    /**
     * Absent in JSON means false.
     */
    @SerializedName("prepayment")
    private boolean prepayment;

    @SerializedName("persons")
    private String persons;

    @SerializedName("discount")
    private String discount;

    @SerializedName("comment")
    private String comment;

    @SerializedName("pickup_address")
    private String pickupAddress;

    @SerializedName("payment_method")
    private String paymentMethod;

    @SerializedName("delivery_method")
    private String deliveryMethod;

    /**
     * The nested "cart" object carries the discount and item list of this order.
     */
    @SerializedName("cart")
    private CartOrder cartOrder;

    @SerializedName("delivery_time")
    private String deliveryTime;

    /**
     * The countdown timestamp is kept as a string. Nothing here parses it.
     */
    @SerializedName("timestamp_countdown")
    private String timestampCountdown;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Boxes the primitive field, so the result is never null. It is 0.0 if the JSON had no total.
     */
    public Double getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getStreet() {
        return street;
    }

    public String getHome() {
        return home;
    }

    public String getBlock() {
        return block;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getCode() {
        return code;
    }

    public String getFloor() {
        return floor;
    }

    public String getApartment() {
        return apartment;
    }

    public String getChange() {
        return change;
    }

    public String getPersons() {
        return persons;
    }

    public String getDiscount() {
        return discount;
    }

    public String getComment() {
        return comment;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public CartOrder getCartOrder() {
        return cartOrder;
    }

    public boolean isPrepayment() {
        return prepayment;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getTimestampCountdown() {
        return timestampCountdown;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }
}
