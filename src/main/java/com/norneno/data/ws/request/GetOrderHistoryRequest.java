/*
 * Fetches the user's order history for the stored city, sending limit and lastOrderId to the API.
 * The timestamp argument is not used and the cache key is null.
 */
package com.norneno.data.ws.request;

import android.content.Context;

import com.norneno.data.ws.model.GetOrderHistory;

public class GetOrderHistoryRequest extends BaseRequest<GetOrderHistory> {

    /**
     * Stays an empty string when the constructor without an id is used, and that empty value is
     * what gets sent.
     */
    private String lastOrderId = "";
    private int limit;

    public GetOrderHistoryRequest(Context context, int limit) {
        super(GetOrderHistory.class, context);
        this.limit = limit;
    }

    public GetOrderHistoryRequest(Context context, String lastOrderId, int limit) {
        super(GetOrderHistory.class, context);
        this.lastOrderId = lastOrderId;
        this.limit = limit;
    }

    @Override
    protected GetOrderHistory loadDataFromNetwork(long timestamp) {
        return getService().getOrderHistory(getUserId(), getCityId(), limit, lastOrderId);
    }

    @Override
    public String getCacheKey() {
        return null;
    }
}
