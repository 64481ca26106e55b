/*
 * Drops basket items that are no longer available. An item is dropped when its parameter id is
 * absent from the menu, or when any chosen ingredient is no longer offered in its category. Each
 * cart item is matched against every parameter of every food, and a match triggers the category
 * and ingredient checks. The basket's own item list is changed in place, and the return value
 * tells the caller whether anything was removed.
 */
package com.norneno.domain.managers.menu;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.domain.Basket;

import java.util.Iterator;
import java.util.List;

/**
 * Проверка актуальности блюд и ингридиентов
 */
public class CheckActualFoodManager {

    /*
    * Проверка наличия блюд из корзины в прайсе
    * если какого то блюда нет в списке, то убираем его из корзины
    * @Return
    * true - всё актуально
    * false - корзина изменилась
    * */
    public boolean checkActualFood(Basket basket, final List<Food> foods, final List<CategoryIngredient> categoryIngredients) {
        boolean result = true;
        // Items are removed through this iterator, which avoids ConcurrentModificationException
        // while the list is being looped over.
        Iterator<CartItem> iterator = basket.getItems().iterator();
        while (iterator.hasNext()) {
            final CartItem cartItem = iterator.next();
            boolean isActualFood = false;
            for (Food f : foods) {
                for (FoodParameter p : f.getParameters()) {
                    if (cartItem.getFoodParameterId() == p.getParameterId()) {
                        isActualFood = checkActualCategoryIngredients(cartItem.getParameter().getCategories(), categoryIngredients);
                        // This break leaves only the parameter loop. Later foods are still
                        // scanned, and a later matching parameter id would overwrite isActualFood.
                        break;
                    }
                }
            }
            if (!isActualFood) {
                iterator.remove();
                result = false;
            }
        }
        return result;
    }

    private boolean checkActualCategoryIngredients(List<CategoryIngredient> basketIngredients, final List<CategoryIngredient> categoryIngredients) {
        // An item without ingredient categories is always kept.
        if (basketIngredients == null || basketIngredients.isEmpty())
            return true;
        boolean isActual = false;
        for (CategoryIngredient basketCategory : basketIngredients) {
            for (CategoryIngredient category : categoryIngredients) {
                // Basket categories missing from the menu are skipped without changing isActual.
                // Example: basket categories [5] and menu categories [3] leave isActual false, so
                // the item is removed.
                if (basketCategory.getId() == category.getId()) {
                    isActual = checkActualIngredients(basketCategory.getIngredients(), category.getIngredients());
                    if (!isActual) return false;
                    break;
                }
            }
        }
        return isActual;
    }

    private boolean checkActualIngredients(List<Ingredient> basketIngredients, List<Ingredient> ingredients) {
        for (Ingredient basketIngredient : basketIngredients) {
            // Ingredients with count 0 were not chosen, so they need not exist in the menu.
            if (basketIngredient.getCount() != 0) {
                boolean isExistsIngredient = false;
                for (Ingredient ingredient : ingredients) {
                    if (basketIngredient.getId() == ingredient.getId()) {
                        isExistsIngredient = true;
                        break;
                    }
                }
                if (!isExistsIngredient) return false;
            }
        }
        return true;
    }
}
