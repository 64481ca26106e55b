/*
 * Answer of the order-history request; "data" holds the page of orders.
 */
package com.norneno.data.ws.model;

import com.norneno.data.dto.history.Order;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOrderHistory extends BaseAnswer {

    @SerializedName("data")
    private List<Order> data;

    public List<Order> getData() {
        return data;
    }
}
