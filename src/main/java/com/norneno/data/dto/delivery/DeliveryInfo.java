/*
 * Delivery terms of a location, read by Gson. They cover whether delivery is paid and what it
 * costs, the minimum order sum with an optional extra minimum on some days and periods, and the
 * delivery time with an optional extra time in some periods. The class only holds these values and
 * has no logic to pick which minimum or time applies at a given moment.
 */
package com.norneno.data.dto.delivery;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Sums are whole currency units, times are minutes. Periods are "HH:mm - HH:mm" strings.
 */
public class DeliveryInfo implements Serializable {

    @SerializedName("paid_delivery")
    private boolean paidDelivery;

    @SerializedName("delivery_cost")
    private int deliveryCost;

    @SerializedName("min_sum_free_delivery")
    private int minSumFreeDelivery;

    @SerializedName("min_sum_order")
    private int minSumOrder;

    /**
     * Goes with extraMinSumOrder, extraSumDays and extraSumPeriods. Gson leaves it false when the
     * key is absent.
     */
    @SerializedName("extra_min_sum")
    private boolean extraMinSum;

    @SerializedName("extra_min_sum_order")
    private int extraMinSumOrder;

    /**
     * Monday is 1, Sunday 7.
     */
    @SerializedName("extra_sum_days")
    private List<Integer> extraSumDays;

    @SerializedName("extra_sum_periods")
    private List<TimePeriod> extraSumPeriods;

    @SerializedName("time_delivery")
    private int timeDelivery;

    /**
     * Goes with extraTimeDelivery and extraTimeDeliveryPeriods, and is likewise false when the key
     * is absent.
     */
    @SerializedName("extra_time")
    private boolean extraTime;

    @SerializedName("extra_time_delivery")
    private int extraTimeDelivery;

    @SerializedName("extra_time_periods")
    private List<TimePeriod> extraTimeDeliveryPeriods;

    /**
     * True when delivery is paid, that is, not free.
     */
    public boolean isNotFreeDelivery() {
        return paidDelivery;
    }

    public int getDeliveryCost() {
        return deliveryCost;
    }

    public int getMinSumFreeDelivery() {
        return minSumFreeDelivery;
    }

    public int getMinSumOrder() {
        return minSumOrder;
    }

    public boolean isExtraMinSum() {
        return extraMinSum;
    }

    public int getExtraMinSumOrder() {
        return extraMinSumOrder;
    }

    public List<Integer> getExtraSumDays() {
        return extraSumDays;
    }

    public List<TimePeriod> getExtraSumPeriods() {
        return extraSumPeriods;
    }

    public int getTimeDelivery() {
        return timeDelivery;
    }

    public boolean isExtraTime() {
        return extraTime;
    }

    public int getExtraTimeDelivery() {
        return extraTimeDelivery;
    }

    public List<TimePeriod> getExtraTimeDeliveryPeriods() {
        return extraTimeDeliveryPeriods;
    }
}
