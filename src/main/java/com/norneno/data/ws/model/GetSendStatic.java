/*
 * Answer to registration: success is read from the "registration_token" flag, and a user id comes
 * along with it.
 */
package com.norneno.data.ws.model;

import com.google.gson.annotations.SerializedName;

public class GetSendStatic extends BaseAnswer {

    @SerializedName("data")
    private Data data;

    /**
     * A missing "data" object gives false, and getUserId below gives 0 in the same case.
     */
    public boolean isSuccess() {
        return data != null && data.registration_token;
    }

    public int getUserId() {
        return data == null ? 0 : data.user_id;
    }

    private static class Data {
        @SerializedName("registration_token")
        boolean registration_token;

        @SerializedName("user_id")
        int user_id;
    }
}
