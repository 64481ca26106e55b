/*
 * Sends an order string for the stored user and returns the raw response body as text instead of a
 * parsed model, read straight from the Retrofit Response stream.
 */
package com.norneno.data.ws.request;

import android.content.Context;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.ws.API;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import retrofit.client.Response;

public class GetSendWebOrderRequest extends RetrofitSpiceRequest<String, API> {

    private String order;
    private int userId;

    public GetSendWebOrderRequest(Context context, String order) {
        super(String.class, API.class);
        this.order = order;
        userId = SharedPrefUtil.getUserId(context);
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        Response response = getService().getSendWebOrder(userId, order);
        // The body stream is read line by line and the text is built up in the loop below.
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
        String body = "";
        String line;
        // readLine strips the line terminators, so the lines are joined with no separators: a body
        // of "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            body += line;
        }
        return body;
    }

}
