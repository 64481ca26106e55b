/*
 * Location request identical to its parent except that its cache key is null instead of
 * "getLocations".
 */
package com.norneno.data.ws.request;

import android.content.Context;

public class GetForcedLocationRequest extends GetLocationRequest {

    public GetForcedLocationRequest(Context context) {
        super(context);
    }

    @Override
    public String getCacheKey() {
        return null;
    }
}
