/*
 * Payment method read from JSON: id, name, a web flag and optional return URL lists.
 * getShowingName turns three known names into localized resource strings and falls back to the raw
 * name. isCash compares the name with the cash key.
 */
package com.norneno.data.dto.delivery;

import android.content.Context;

import com.norneno.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Payment implements Serializable {

    /**
     * These must equal the JSON name values exactly, including case, slash and parentheses. Any
     * other name is shown unchanged.
     */
    private static final String KEY_CASH = "Cash";
    private static final String KEY_CARD_COURIER = "Visa/MasterCard(Courier)";
    private static final String KEY_CARD_ONLINE = "Visa/MasterCard(Online)";

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("web")
    private boolean web;

    @SerializedName("url_back")
    private UrlBack urlBack;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isWeb() {
        return web;
    }

    public UrlBack getUrlBack() {
        return urlBack;
    }

    public String getShowingName(Context context) {
        String name;
        // A String switch throws NullPointerException when name is null, whereas isCash returns
        // false in that case.
        switch (this.name) {
            case KEY_CASH:
                name = context.getString(R.string.payment_cash);
                break;
            case KEY_CARD_COURIER:
                name = context.getString(R.string.payment_card_courier);
                break;
            case KEY_CARD_ONLINE:
                name = context.getString(R.string.payment_card_online);
                break;
            // For example, a name of Cash gives the payment_cash string, while an unknown name
            // such as Bonus is returned as is.
            default:
                name = this.name;
                break;
        }
        return name;
    }

    public boolean isCash() {
        // Putting the constant first makes a null name give false instead of throwing.
        return KEY_CASH.equals(name);
    }

    /**
     * Holds string lists read from the success and fail keys. Either list is null when its key is
     * absent.
     */
    public static class UrlBack implements Serializable {

        @SerializedName("success")
        List<String> success;

        @SerializedName("fail")
        List<String> fail;

        public List<String> getSuccess() {
            return success;
        }

        public List<String> getFail() {
            return fail;
        }
    }
}
