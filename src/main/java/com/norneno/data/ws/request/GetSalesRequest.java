/*
 * Fetches sales for the stored user and city with the request's timestamp. The cache key carries
 * the city id, e.g. "getSales3" for city 3, so cities do not share entries.
 */
package com.norneno.data.ws.request;

import android.content.Context;

import com.norneno.data.ws.model.GetSales;

public class GetSalesRequest extends BaseRequest<GetSales> {

    public GetSalesRequest(Context context) {
        super(GetSales.class, context);
    }

    @Override
    public GetSales loadDataFromNetwork(long timestamp) {
        return getService().getSales(getUserId(), timestamp, getCityId());
    }

    @Override
    public String getCacheKey() {
        return "getSales" + getCityId();
    }
}
