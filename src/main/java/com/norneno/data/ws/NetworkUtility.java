/*
 * Builds the Retrofit API client used for the service calls. getDefaultApi chains
 * getDefaultBuilder, which combines the request interceptor, the endpoint URL, a Gson converter
 * and an OkHttp client with timeouts. Every call creates new adapter, Gson and client objects, so
 * callers that want reuse must keep the returned API.
 */
package com.norneno.data.ws;

import android.content.Context;

import com.norneno.data.dto.delivery.TimePeriod;
import com.norneno.data.dto.delivery.WorkTime;
import com.norneno.data.ws.serializers.TimePeriodSerializer;
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer;
import com.norneno.domain.background.NorneNoRequestInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

@SuppressWarnings("UnusedDeclaration")
public class NetworkUtility {

    /**
     * 60 * 1000 ms is 60 seconds. It is applied to both the connect and the read timeout.
     */
    private static final long WS_TIMEOUT = 60 * 1000;

    public static API getDefaultApi(Context context, int chainId, String zone) {
        return getDefaultBuilder(context, chainId, zone)
                .build()
                .create(API.class);
    }

    /**
     * Callers can take this builder and change settings before calling build(). The interceptor
     * receives the context and chainId for each request.
     */
    public static RestAdapter.Builder getDefaultBuilder(Context context, int chainId, String zone) {
        return new RestAdapter.Builder()
                .setRequestInterceptor(new NorneNoRequestInterceptor(context, chainId))
                .setEndpoint(getServerUrl(zone))
                .setConverter(createConverter())
                .setClient(createClient());
    }

    public static String getServerUrl(String zone) {
        return System.getProperty("norneno.server", String.format("https://service.%s.example", zone)) + "/api/v4";
    }

    public static Converter createConverter() {
        return new GsonConverter(getDefaultGson());
    }

    public static Gson getDefaultGson() {
        // WorkTime and TimePeriod go through custom adapters, not reflection. All Date fields use
        // this one pattern, so a date in any other format fails to parse.
        return new GsonBuilder()
                .registerTypeAdapter(WorkTime.class, new WorkTimeWeekSerializer())
                .registerTypeAdapter(TimePeriod.class, new TimePeriodSerializer())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    public static Client createClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(WS_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(WS_TIMEOUT, TimeUnit.MILLISECONDS);
        return new OkClient(okHttpClient);
    }

}
