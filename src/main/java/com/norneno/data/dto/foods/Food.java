/*
 * Menu item read from JSON with a name, category id, description, image, optional label, a
 * FoodParameter list and ingredient group ids. It also keeps client state: the chosen parameter
 * index, a position index and an in-price flag. getChosenParameter and isHaveIngredient both read
 * parameters at chosenParameters, so that index must stay within the list. setIngredients hands
 * one category list to every parameter.
 */
package com.norneno.data.dto.foods;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Food implements Cloneable, Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("label")
    private Label label;

    @SerializedName("parameters")
    private List<FoodParameter> parameters;

    @SerializedName("ingredients_groups_ids")
    private List<Integer> ingredientGroupsId;

    /**
     * Starts at 0, the first parameter. The setter does no bounds check, so an index out of range
     * or an empty list makes getChosenParameter throw IndexOutOfBoundsException.
     */
    private int chosenParameters = 0;
    private int index;

    private boolean isInPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FoodParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<FoodParameter> parameters) {
        this.parameters = parameters;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    /**
     * For example, with three parameters and chosenParameters at 2 this returns the third one. A
     * null parameters list throws NullPointerException.
     */
    public FoodParameter getChosenParameter() {
        return parameters.get(chosenParameters);
    }

    public void setChosenParameters(int chosenParameters) {
        this.chosenParameters = chosenParameters;
    }

    public boolean isHaveLabel() {
        return label != null;
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Follows the chosen parameter, so the answer can change after setChosenParameters.
     */
    public boolean isHaveIngredient() {
        return parameters.get(chosenParameters).isHaveIngredients();
    }

    /**
     * Passes the same list to each parameter, chosen or not. A null parameters list throws
     * NullPointerException.
     */
    public void setIngredients(List<CategoryIngredient> categoryIngredients) {
        for (FoodParameter foodParameter : parameters) {
            foodParameter.setCategoryIngredients(categoryIngredients);
        }
    }

    public List<Integer> getIngredientsGroupId() {
        return ingredientGroupsId;
    }

    public void setIngredientGroupsId(List<Integer> ingredientGroupsId) {
        this.ingredientGroupsId = ingredientGroupsId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isInPrice() {
        return isInPrice;
    }

    public void setInPrice(boolean inPrice) {
        isInPrice = inPrice;
    }

    /**
     * Copies the fields shallowly, so the copy shares the parameters but has its own chosen one.
     */
    @Override
    public Food clone() {
        Food clone = null;

        try {
            clone = (Food) super.clone();
        } catch (CloneNotSupportedException e) {
            Crashlytics.logException(e);
        }

        return clone;
    }
}
