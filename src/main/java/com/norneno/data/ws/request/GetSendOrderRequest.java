/*
 * Sends an order string for the user to the API and returns the parsed answer, without the
 * timestamp or cache-key scheme of BaseRequest.
 */
package com.norneno.data.ws.request;

import android.content.Context;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.ws.API;
import com.norneno.data.ws.model.GetSendOrder;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class GetSendOrderRequest extends RetrofitSpiceRequest<GetSendOrder, API> {

    private String order;
    private int userId;

    public GetSendOrderRequest(Context context, String order) {
        super(GetSendOrder.class, API.class);
        this.order = order;
        // The user id is read once here, so a later change in preferences does not reach this
        // request, and the context itself is not kept.
        userId = SharedPrefUtil.getUserId(context);
    }

    @Override
    public GetSendOrder loadDataFromNetwork() {
        return getService().getSendOrder(userId, order);
    }

}
