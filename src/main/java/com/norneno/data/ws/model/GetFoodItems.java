/*
 * Answer of the catalog request. It wraps a "data" object with categories, food items, ingredient
 * groups, regional settings and delivery info. The getters for categories and items write each
 * element's list position into it before returning, so later code can rely on that index matching
 * the server order.
 */
package com.norneno.data.ws.model;

import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFoodItems extends BaseAnswer {

    @SerializedName("data")
    private Data data;

    /**
     * Each getter here reads straight from the nested data object.
     */
    public RegionalSettings getRegionalSettings() {
        return data.regional_settings;
    }

    public DeliveryInfo getDeliveryInfo() {
        return data.delivery_info;
    }

    /**
     * Example: three categories get indexes 0, 1 and 2. Calling again writes the same values. A
     * null list is returned as null.
     */
    public List<CategoryFood> getCategories() {
        if (data.categoryFoods != null) {
            for (int i = 0; i < data.categoryFoods.size(); i++) {
                data.categoryFoods.get(i).setIndex(i);
            }
        }
        return data.categoryFoods;
    }

    /**
     * Stamps each food with its position in the same way as categories, so an item's index equals
     * its place in the server list.
     */
    public List<Food> getItems() {
        if (data.items != null) {
            for (int i = 0; i < data.items.size(); i++) {
                data.items.get(i).setIndex(i);
            }
        }
        return data.items;
    }

    public List<CategoryIngredient> getIngredients() {
        return data.categoryIngredients;
    }

    /**
     * Mirrors the JSON "data" object. It is private, so the outer getters are the only access.
     */
    private static class Data {
        @SerializedName("categories")
        private List<CategoryFood> categoryFoods;

        @SerializedName("items")
        private List<Food> items;

        @SerializedName("groups_ingredients")
        private List<CategoryIngredient> categoryIngredients;

        @SerializedName("regional_settings")
        private RegionalSettings regional_settings;

        @SerializedName("delivery_info")
        private DeliveryInfo delivery_info;
    }
}
