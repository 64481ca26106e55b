package com.norneno.data.comparators;

import com.norneno.data.dto.foods.CategoryFood;

import java.util.Comparator;

/**
 * Menu order: the position the category had in the server's list.
 */
public class CategoryFoodComparator implements Comparator<CategoryFood> {

    @Override
    public int compare(CategoryFood lhs, CategoryFood rhs) {
        return lhs.getIndex() - rhs.getIndex();
    }
}
