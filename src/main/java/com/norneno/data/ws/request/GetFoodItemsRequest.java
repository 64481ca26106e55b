/*
 * Fetches the food items for the stored user, city and district with the request's timestamp, and
 * for a fresh answer also saves its delivery info and regional settings into the local database.
 */
package com.norneno.data.ws.request;

import android.content.Context;

import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.ws.model.GetFoodItems;

public class GetFoodItemsRequest extends BaseRequest<GetFoodItems> {

    public GetFoodItemsRequest(Context context) {
        super(GetFoodItems.class, context);
    }

    @Override
    public GetFoodItems loadDataFromNetwork(long timestamp) {
        GetFoodItems foodItems = getService().getItems(getUserId(), timestamp, getCityId(), getDistrictId());
        // Settings are saved only when the answer is neither an error nor flagged as cache, so
        // those answers leave the stored settings untouched.
        if (!foodItems.isError() && !foodItems.isCache()) {
            DataBaseHelper.getInstance(context).getSettingsDao().saveDeliveryInfo(foodItems.getDeliveryInfo());
            DataBaseHelper.getInstance(context).getSettingsDao().saveRegionalSettings(foodItems.getRegionalSettings());
        }
        return foodItems;
    }

    @Override
    public String getCacheKey() {
        // City 3 and district 5 give "getItems3dis=5", so each area keeps a separate cache entry.
        return "getItems" + getCityId() + "dis=" + getDistrictId();
    }
}
