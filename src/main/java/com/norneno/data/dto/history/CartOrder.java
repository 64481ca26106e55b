/*
 * Gson-mapped cart snapshot attached to a past order: the discount as text and the list of ordered
 * items. Both are exposed read-only through getters.
 */
package com.norneno.data.dto.history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class CartOrder implements Serializable {

    @SerializedName("discount")
    private String discount;

    /**
     * Maps the JSON "items" array. It stays null if the key is absent.
     */
    @SerializedName("items")
    private List<CartOrderItem> items;

    public String getDiscount() {
        return discount;
    }

    public List<CartOrderItem> getItems() {
        return items;
    }

}
