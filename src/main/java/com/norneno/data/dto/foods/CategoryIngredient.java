/*
 * Ingredient group read from JSON with an id, name, ingredient list, required flag and selection
 * type. clone returns a copy with its own list, filled with ingredient.clone() of each entry.
 * Adding or removing entries in the copy's list leaves the original's list unchanged.
 */
package com.norneno.data.dto.foods;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryIngredient implements Cloneable, Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("ingredients")
    private List<Ingredient> ingredients;

    @SerializedName("name")
    private String name;

    @SerializedName("required")
    private boolean isRequired;

    @SerializedName("select_type")
    private SelectType selectType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * super.clone copies id, name, isRequired and selectType as they are, and only the list is
     * rebuilt. A null ingredients list makes the loop throw NullPointerException, which this catch
     * does not handle.
     */
    @Override
    public CategoryIngredient clone() {
        CategoryIngredient clone = null;

        try {
            clone = (CategoryIngredient) super.clone();
            clone.ingredients = new ArrayList<>();
            for (Ingredient ingredient : ingredients) {
                clone.ingredients.add(ingredient.clone());
            }
        } catch (CloneNotSupportedException e) {
            Crashlytics.logException(e);
            clone = null;
        }

        return clone;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public SelectType getSelectType() {
        return selectType;
    }
}
