/*
 * Base for RoboSpice Retrofit requests against the API interface: the framework calls the
 * no-argument loadDataFromNetwork, which forwards the stored timestamp to the subclass's
 * loadDataFromNetwork(long). Subclasses read user, city and district ids from shared preferences
 * through the context and each supplies its own cache key.
 */
package com.norneno.data.ws.request;

import android.content.Context;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.ws.API;
import com.norneno.data.ws.model.BaseAnswer;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public abstract class BaseRequest<T extends BaseAnswer> extends RetrofitSpiceRequest<T, API> {

    /**
     * Stays 0 unless setTimestamp is called before the request runs; that 0 is then what reaches
     * the subclass.
     */
    private long timestamp = 0;
    protected final Context context;

    BaseRequest(Class<T> clazz, Context context) {
        super(clazz, API.class);
        this.context = context;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        return loadDataFromNetwork(timestamp);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    protected abstract T loadDataFromNetwork(long timestamp);

    int getCityId() {
        return SharedPrefUtil.getCityId(context);
    }

    int getDistrictId() {
        return SharedPrefUtil.getDistrictId(context);
    }

    public abstract String getCacheKey();

    int getUserId() {
        return SharedPrefUtil.getUserId(context);
    }
}
