/*
 * Answer to sending an order; the nested "data" object carries the order id the server assigned.
 */
package com.norneno.data.ws.model;

import com.google.gson.annotations.SerializedName;

public class GetSendOrder extends BaseAnswer {

    @SerializedName("data")
    private Data data;

    public int getOrderId() {
        return data.order_id;
    }

    private static class Data {
        @SerializedName("order_id")
        int order_id;
    }
}
