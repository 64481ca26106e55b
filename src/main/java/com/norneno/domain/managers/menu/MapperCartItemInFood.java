/*
 * Copies quantities and ingredient counts from cart items onto the matching menu Food objects, so
 * the menu reflects what is in the basket. Matching goes by parameter id, then category id, then
 * ingredient id, and values are written into the foods in place. An empty cart instead resets
 * every parameter count to zero.
 */
package com.norneno.domain.managers.menu;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;

import java.util.ArrayList;
import java.util.List;

/**
 * Преобразователь из списка Cartitem в блюда с выбранными параметрами
 */
public class MapperCartItemInFood {

    public void savingCategories(List<CategoryFood> categories, List<CartItem> cartItems) {
        List<Food> foods = new ArrayList<>();
        // Categories with a null food list are skipped.
        for (CategoryFood category : categories) if (category.getFoods() != null) foods.addAll(category.getFoods());
        savingFoods(foods, cartItems);
    }

    /*
    * Перезаписывает поля count у параметров и добавок объектов food
    * по данным из корзины; при пустой корзине обнуляет их
    * */
    public void savingFoods(List<Food> foods, List<CartItem> cartItems) {
        // clear resets only parameter counts. Ingredient counts keep their previous values.
        if (cartItems.isEmpty())
            clear(foods);
        else {
            // Every food is scanned for each cart item. If two cart items share a parameter id,
            // the later one's values win.
            for (CartItem oldBasketItem : cartItems) {
                for (Food food : foods) {
                    saveParameters(food, oldBasketItem);
                }
            }
        }
    }


    private void saveParameters(Food food, CartItem oldBasketItem) {
        for (FoodParameter parameter : food.getParameters()) {
            // When the cart is not empty, a parameter with no matching cart item keeps its current
            // count rather than being reset.
            if (parameter.getParameterId() == oldBasketItem.getFoodParameterId()) {
                parameter.setCount(oldBasketItem.getParameter().getCount());
                saveCategoryIngredients(parameter, oldBasketItem.getParameter());
            }
        }
    }

    private void saveCategoryIngredients(FoodParameter newParameter, FoodParameter oldParameter) {
        // Copying happens only when both the menu parameter and the cart parameter have
        // ingredients.
        if (newParameter.isHaveIngredients() && oldParameter.isHaveIngredients()) {
            for (CategoryIngredient newCategory : newParameter.getCategories()) {
                for (CategoryIngredient oldCategory : oldParameter.getCategories()) {
                    if (newCategory.getId() == oldCategory.getId()) {
                        saveIngredients(newCategory.getIngredients(), oldCategory.getIngredients());
                        break;
                    }
                }
            }
        }
    }

    private void saveIngredients(List<Ingredient> newIngredients, List<Ingredient> oldIngredients) {
        for (Ingredient newIngredient : newIngredients) {
            for (Ingredient oldIngredient : oldIngredients) {
                if (newIngredient.getId() == oldIngredient.getId()) {
                    // Menu ingredients with no match in the cart keep their existing count.
                    newIngredient.setCount(oldIngredient.getCount());
                    break;
                }
            }
        }
    }

    private void clear(List<Food> foods) {
        for (Food food : foods) {
            for (FoodParameter param : food.getParameters())
                param.setCount(0);
        }
    }
}
