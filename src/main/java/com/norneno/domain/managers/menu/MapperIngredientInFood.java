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
    public void map(List<Food> foods, List<CategoryIngredient> categorieIngredients) {
        if (categorieIngredients != null) {
            Map<Integer, CategoryIngredient> mapCI = getGroupIngredient(categorieIngredients);
            for (Food food : foods) {
                if (food.getIngredientsGroupId() != null) {
                    List<CategoryIngredient> list = new ArrayList<>();
                    for (Integer groupId : food.getIngredientsGroupId()) {
                        // Group ids with no matching category are skipped; order follows the
                        // dish's group ids. Each parameter keeps its own clones of the groups
                        // (FoodParameter.setCategoryIngredients), so counts stay per dish.
                        if (mapCI.get(groupId) != null) list.add(mapCI.get(groupId));
                    }
                    food.setIngredients(list);
                }
            }
        }
    }

    public Map<Integer, CategoryIngredient> getGroupIngredient(@NonNull List<CategoryIngredient> categorieIngredients) {
        Map<Integer, CategoryIngredient> mapCI = new HashMap<>();
        for (CategoryIngredient ci : categorieIngredients) {
            // With duplicate ids the later category replaces the earlier one.
            mapCI.put(ci.getId(), ci);// группа категорий добавок
        }
        return mapCI;
    }
}
