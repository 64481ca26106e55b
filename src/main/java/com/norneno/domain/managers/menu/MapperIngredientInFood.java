package com.norneno.domain.managers.menu;

import android.support.annotation.NonNull;

import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapperIngredientInFood {

    /**
     * A null category list leaves every dish unchanged; dishes with no group ids keep their
     * ingredients.
     */
    public void map(List<Food> foods, List<CategoryIngredient> categoryIngredients) {
        if (categoryIngredients != null) {
            Map<Integer, CategoryIngredient> groupsById = getGroupIngredient(categoryIngredients);
            for (Food food : foods) {
                if (food.getIngredientsGroupId() != null) {
                    List<CategoryIngredient> foodGroups = new ArrayList<>();
                    for (Integer groupId : food.getIngredientsGroupId()) {
                        // Group ids with no matching category are skipped; order follows the
                        // dish's group ids. Each parameter keeps its own clones of the groups
                        // (FoodParameter.setCategoryIngredients), so counts stay per dish.
                        if (groupsById.get(groupId) != null) foodGroups.add(groupsById.get(groupId));
                    }
                    food.setIngredients(foodGroups);
                }
            }
        }
    }

    public Map<Integer, CategoryIngredient> getGroupIngredient(@NonNull List<CategoryIngredient> categoryIngredients) {
        Map<Integer, CategoryIngredient> groupsById = new HashMap<>();
        for (CategoryIngredient ci : categoryIngredients) {
            // With duplicate ids the later category replaces the earlier one.
            groupsById.put(ci.getId(), ci);// группа категорий добавок
        }
        return groupsById;
    }
}
