/*
 * Retrofit 1 description of the service calls. Each method is synchronous and blocks until the
 * server answers. Every call passes user_id as a query parameter. Most calls choose the server
 * action through the "action" query on the endpoint root. Responses are parsed by the configured
 * Gson converter into BaseAnswer subclasses, except the payments call.
 */
package com.norneno.data.ws;

import com.norneno.data.ws.model.GetFoodItems;
import com.norneno.data.ws.model.GetLocations;
import com.norneno.data.ws.model.GetOrderHistory;
import com.norneno.data.ws.model.GetSales;
import com.norneno.data.ws.model.GetSendOrder;
import com.norneno.data.ws.model.GetSendStatic;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface API {

    /**
     * The timestamp, firm id and district id are sent as query parameters alongside the user id.
     */
    @GET("/?action=get_items")
    GetFoodItems getItems(@Query("user_id") int userId,
                          @Query("timestamp") long timestamp,
                          @Query("firm_id") int firmId,
                          @Query("district_id") int districtId);

    /**
     * The order is sent as one form-encoded field named "body", while user_id stays in the query
     * string.
     */
    @POST("/?action=send_order")
    @FormUrlEncoded
    GetSendOrder getSendOrder(@Query("user_id") int userId,
                              @Field("body") String body);

    @GET("/?action=get_locations")
    GetLocations getLocations(@Query("user_id") int userId,
                              @Query("timestamp") long timestamp);

    /**
     * Pages through history: limit caps the page size and last_receive_id gives the last id
     * already received. Retrofit 1 leaves out a query parameter whose value is null.
     */
    @GET("/?action=get_order_history")
    GetOrderHistory getOrderHistory(@Query("user_id") int userId,
                                    @Query("firm_id") int firmId,
                                    @Query("limit") int limit,
                                    @Query("last_receive_id") String lastReceiveId);

    @GET("/?action=get_sales")
    GetSales getSales(@Query("user_id") int userId,
                      @Query("timestamp") long timestamp,
                      @Query("firm_id") int firmId);

    /**
     * The token goes in the query string. The answer reports whether registration succeeded and
     * which user id was assigned.
     */
    @GET("/?action=registration_application")
    GetSendStatic getSendStatic(@Query("user_id") int userId,
                                @Query("firm_id") int firmId,
                                @Query("token") String token);


    /**
     * Posts to a separate path under the endpoint and returns the raw HTTP Response with no Gson
     * parsing. The caller must read and close the body.
     */
    @POST("/payments/")
    @FormUrlEncoded
    Response getSendWebOrder(@Query("user_id") int userId,
                             @Field("body") String body);

}
