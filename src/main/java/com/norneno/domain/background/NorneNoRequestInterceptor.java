/*
 * Adds the same device identity headers and fixed query parameters to every outgoing Retrofit
 * request. The constructor reads the device UUID from preferences, or creates one, and derives the
 * signature from it, so both stay fixed for this interceptor's lifetime.
 */
package com.norneno.domain.background;

import android.content.Context;
import android.text.TextUtils;

import com.norneno.data.SharedPrefUtil;
import com.norneno.domain.utility.DomainUtils;

import retrofit.RequestInterceptor;

public class NorneNoRequestInterceptor implements RequestInterceptor {
    private final String signature;
    private final String chainId;
    private String uuid;

    public NorneNoRequestInterceptor(Context context, int chainId) {
        uuid = SharedPrefUtil.getDeviceUuid(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = DomainUtils.createNewUUID(context);
            // Saving the new UUID makes later interceptors and app runs send the same identity.
            SharedPrefUtil.saveDeviceUuid(context, uuid);
        }
        signature = DomainUtils.getSign(uuid);
        this.chainId = String.valueOf(chainId);
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Charset", "UTF-8");
        request.addHeader("secretkey", "YOUR_SECRET_KEY");
        request.addHeader("uuid", uuid);
        request.addHeader("signature", signature);
        request.addQueryParam("chain_id", chainId);
        request.addQueryParam("device", "a");
        request.addQueryParam("type", "r");
    }
}
