/*
 * Menu category read by Gson that also serves as a parent in an expandable list: its children are
 * its foods, and it starts collapsed. The index, foods and subcategories fields have no JSON name
 * and are filled in after parsing. CategoryFoodComparator sorts categories by the index.
 */
package com.norneno.data.dto.foods;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryFood implements ParentListItem, Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * 0 for a top-level category.
     */
    @SerializedName("parent_id")
    private int parentId;

    @SerializedName("in_price")
    private boolean isInPrice;

    /**
     * Not read from the JSON; it stays 0 until setIndex is called.
     */
    private int index;

    private List<Food> foods;

    private List<CategoryFood> subCategories;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * A parentId of 0, which is also the value when the key is missing, marks a top-level
     * category.
     */
    public boolean isNotExistsParent() {
        return parentId == 0;
    }

    public boolean isInPrice() {
        return isInPrice;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Food> getFoods() {
        return foods;
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }

    public List<CategoryFood> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<CategoryFood> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * Subcategories are not children here; only foods appear under the category header.
     */
    @Override
    public List<?> getChildItemList() {
        return foods;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
