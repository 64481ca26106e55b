/*
 * One priced variant of a food, read by Gson, plus two values kept only in the app: how many of it
 * are in the basket and its ingredient groups. incCount and decCount change the count in place,
 * and basket lines read it from this object.
 */
package com.norneno.data.dto.foods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodParameter implements Serializable {

    @SerializedName("id")
    private int parameterId;

    @SerializedName("article")
    private String article;

    @SerializedName("cost")
    private int cost;

    @SerializedName("description")
    private String description;

    /**
     * Not read from the JSON, so it starts at 0. decCount does not stop at 0.
     */
    private int count;

    private List<CategoryIngredient> categoryIngredients;

    public int getParameterId() {
        return parameterId;
    }

    public String getArticle() {
        return article;
    }

    public int getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incCount() {
        count++;
    }

    public void decCount() {
        count--;
    }

    /**
     * Returns the stored list itself, which is null until setCategoryIngredients has run.
     */
    public List<CategoryIngredient> getCategories() {
        return categoryIngredients;
    }

    /**
     * Keeps clones, so every parameter counts its own ingredients.
     */
    public void setCategoryIngredients(List<CategoryIngredient> categoryIngredients) {
        // A fresh list is made on every call, so an earlier list is dropped, not merged. A null
        // argument throws NullPointerException in the loop.
        this.categoryIngredients = new ArrayList<>();
        for (CategoryIngredient categoryIngredient : categoryIngredients) {
            this.categoryIngredients.add(categoryIngredient.clone());
        }
    }

    public boolean isHaveIngredients() {
        return categoryIngredients != null && !categoryIngredients.isEmpty();
    }
}
