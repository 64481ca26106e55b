/*
 * Builds a MenuFood from a flat list of foods and a list of categories. Foods are grouped by
 * category id, sorted, given their category's in-price flag and attached to that category. If no
 * child category has foods, the result is a flat sorted list. Otherwise it is a tree of parent
 * categories, each holding its sorted non-empty children. The passed category objects are changed:
 * foods are set on them, and empty child categories are removed from the caller's list. Steps run
 * in the order run, getCategoriesFoods, setFoodsInCategory, createMenuFood.
 */
package com.norneno.domain.managers.menu;

import android.support.annotation.NonNull;

import com.norneno.data.comparators.CategoryFoodComparator;
import com.norneno.data.comparators.FoodComparator;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.MenuFood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReformatFoodsInCategoriesManager {

    private CategoryFoodComparator categoryFoodComparator = new CategoryFoodComparator();
    private FoodComparator foodComparator = new FoodComparator();

    public MenuFood run(List<Food> listFoods, List<CategoryFood> categoryFoods) {

        Map<Integer, List<Food>> categoriesFoods = getCategoriesFoods(listFoods);

        // Foods whose category id matches no category are silently left out of the menu.
        setFoodsInCategory(categoryFoods, categoriesFoods);

        return createMenuFood(categoryFoods);
    }

    private Map<Integer, List<Food>> getCategoriesFoods(@NonNull List<Food> listFoods) {
        Map<Integer, List<Food>> foodsByCategoryId = new HashMap<>();

        for (Food food : listFoods) {
            Integer keyCategoryId = food.getCategoryId();
            List<Food> foods = foodsByCategoryId.get(keyCategoryId);
            if (foods == null)
                foods = new ArrayList<>();
            foods.add(food);
            // Re-putting an existing list is harmless; only a newly created list needs this put.
            foodsByCategoryId.put(keyCategoryId, foods);
        }

        return foodsByCategoryId;
    }

    private void setFoodsInCategory(@NonNull List<CategoryFood> categoryFoods,
                                    @NonNull Map<Integer, List<Food>> categoriesFoods) {
        for (CategoryFood categoryFood : categoryFoods) {
            List<Food> foodList = categoriesFoods.get(categoryFood.getId());
            // Categories with no matching foods are not given a list, so getFoods keeps whatever
            // it held before.
            if (!(foodList == null || foodList.isEmpty())) {
                sortFoods(foodList);
                for (Food food : foodList) {
                    food.setInPrice(categoryFood.isInPrice());
                }
                categoryFood.setFoods(foodList);
            }
        }
    }

    private MenuFood createMenuFood(@NonNull List<CategoryFood> categoryFoods) {
        MenuFood menuFood = new MenuFood();

        //убираем пустые категории
        Map<Integer, CategoryFood> parentCategories = getParentCategories(categoryFoods);
        // This call also removes child categories without foods from categoryFoods, so the flat
        // branch below never contains empty children.
        Map<Integer, List<CategoryFood>> childCategories = getChildCategories(categoryFoods);

        // Example: parent A with 3 foods and child B with 0 foods. B is removed, the map stays
        // empty, and the result is the flat list [A]. Empty parent categories remain in this flat
        // case.
        if (childCategories.isEmpty()) {
            sortCategories(categoryFoods);
            menuFood.setCategories(categoryFoods, false);
        } else {
            Iterator<CategoryFood> iterator = parentCategories.values().iterator();

            while (iterator.hasNext()) {
                CategoryFood categoryFood = iterator.next();
                List<CategoryFood> child = childCategories.get(categoryFood.getId());
                // A parent is removed only when it has neither children with foods nor foods of
                // its own.
                if ((child == null || child.isEmpty()) && (categoryFood.getFoods() == null || categoryFood.getFoods().isEmpty())) {
                    iterator.remove();
                } else {
                    // child is null when a parent has foods but no children; sortCategories
                    // tolerates null, and null is then set as the sub-categories.
                    sortCategories(child);
                    categoryFood.setSubCategories(child);
                }
            }

            List<CategoryFood> result = new ArrayList<>();
            // HashMap values come out in no fixed order, so the sort below sets the final order.
            result.addAll(parentCategories.values());
            sortCategories(result);
            menuFood.setCategories(result, true);
        }
        return menuFood;
    }

    private Map<Integer, CategoryFood> getParentCategories(@NonNull List<CategoryFood> categoryFoods) {
        Map<Integer, CategoryFood> parentCategories = new HashMap<>();
        for (CategoryFood item : categoryFoods) {
            if (item.isNotExistsParent())
                parentCategories.put(item.getId(), item);
        }
        return parentCategories;
    }

    private Map<Integer, List<CategoryFood>> getChildCategories(@NonNull List<CategoryFood> categoryFoods) {
        Map<Integer, List<CategoryFood>> childCategories = new HashMap<>();
        Iterator<CategoryFood> iterator = categoryFoods.iterator();

        while (iterator.hasNext()) {
            CategoryFood categoryFood = iterator.next();

            if (!categoryFood.isNotExistsParent()) {
                if (categoryFood.getFoods() != null && !categoryFood.getFoods().isEmpty()) {
                    // Children are grouped under their parent id even when no parent with that id
                    // exists; such children do not appear in the tree result.
                    List<CategoryFood> siblings = childCategories.get(categoryFood.getParentId());
                    if (siblings == null) siblings = new ArrayList<>();
                    siblings.add(categoryFood);
                    childCategories.put(categoryFood.getParentId(), siblings);
                } else {
                    // This removes the empty child from the caller's list, not from a copy.
                    iterator.remove();
                }
            }
        }

        return childCategories;

    }

    private void sortCategories(List<CategoryFood> categoryFoods) {
        // The null check covers the null child list passed from createMenuFood.
        if (categoryFoods != null) Collections.sort(categoryFoods, categoryFoodComparator);
    }

    private void sortFoods(@NonNull List<Food> foods) {
        Collections.sort(foods, foodComparator);
    }
}
