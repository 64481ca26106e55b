/*
 * Answer of the sales request; "data" holds the list of sales as an ArrayList.
 */
package com.norneno.data.ws.model;

import com.norneno.data.dto.Sale;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSales extends BaseAnswer {

    @SerializedName("data")
    private ArrayList<Sale> data;

    public ArrayList<Sale> getSales() {
        return data;
    }
}
