package com.norneno.data.comparators;

import com.norneno.data.dto.foods.Food;

import java.util.Comparator;

/**
 * Menu order: the position the food had in the server's list.
 */
public class FoodComparator implements Comparator<Food> {

    @Override
    public int compare(Food lhs, Food rhs) {
        return lhs.getIndex() - rhs.getIndex();
    }
}
