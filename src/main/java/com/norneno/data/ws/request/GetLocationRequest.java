/*
 * Fetches locations for the stored user with the request's timestamp. The cache key is the fixed
 * "getLocations", so it does not change with the city or district.
 */
package com.norneno.data.ws.request;

import android.content.Context;

import com.norneno.data.ws.model.GetLocations;

public class GetLocationRequest extends BaseRequest<GetLocations> {

    public GetLocationRequest(Context context) {
        super(GetLocations.class, context);
    }

    @Override
    public GetLocations loadDataFromNetwork(long timestamp) {
        return getService().getLocations(getUserId(), timestamp);
    }

    @Override
    public String getCacheKey() {
        return "getLocations";
    }
}
