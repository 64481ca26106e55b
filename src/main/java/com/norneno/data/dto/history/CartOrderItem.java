/*
 * Read-only Gson model of one dish line in the order history. It holds the article, name, cost and
 * count, and the ingredients chosen for it, each with its own count as sent by the server.
 */
package com.norneno.data.dto.history;

import com.norneno.data.dto.foods.Ingredient;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One dish of a past order. The id is the id of the food parameter ordered.
 */
public class CartOrderItem implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("article")
    private String article;

    @SerializedName("name")
    private String name;

    @SerializedName("cost")
    private int cost;

    /**
     * Count of this dish in the order, separate from the counts of its ingredients.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("ingredients")
    private List<Ingredient> ingredients;

    public int getId() {
        return id;
    }

    public String getArticle() {
        return article;
    }

    public String getName() {
        return name;
    }

    public int getCost() {
        return cost;
    }

    public int getCount() {
        return count;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }
}
