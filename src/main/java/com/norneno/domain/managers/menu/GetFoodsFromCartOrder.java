package com.norneno.domain.managers.menu;

import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.history.CartOrder;
import com.norneno.data.dto.history.CartOrderItem;
import com.norneno.data.ws.model.GetFoodItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds basket dishes from a past order using the current menu in answer.
 */
public class GetFoodsFromCartOrder {

    /**
     * Order items no longer on the menu are dropped; the result may be empty. The returned Food
     * objects are copies of the menu instances, each with its own chosen parameter; the
     * parameters themselves are changed in place.
     */
    public static List<Food> getFoodsFromCartOrder(CartOrder cartOrder, GetFoodItems answer) {
        List<Food> foodsForBasket = new ArrayList<>();
        for (CartOrderItem item : cartOrder.getItems()) {
            Food foodForBasket = getFoodFromCartOrderItem(item, answer);
            if (foodForBasket != null) foodsForBasket.add(foodForBasket);
        }
        if (!foodsForBasket.isEmpty()) settingsInPrice(foodsForBasket, answer.getCategories());
        return foodsForBasket;
    }

    /*
    * Находит товар в меню с такими же параметрами, как в заказе и возвращает его
    * */
    private static Food getFoodFromCartOrderItem(CartOrderItem orderItem, GetFoodItems answer) {
        for (Food food : answer.getItems()) {
            for (int parameterPos = 0; parameterPos < food.getParameters().size(); parameterPos++) {
                FoodParameter parameter = food.getParameters().get(parameterPos);
                // A parameter matches by id or by article, so an item survives a change of
                // parameter id. The article of a non-matching parameter must be non-null.
                if (parameter.getParameterId() == orderItem.getId() || parameter.getArticle().equals(orderItem.getArticle())) {
                    // The first matching parameter wins; its count is taken from the order.
                    food.setChosenParameters(parameterPos);
                    food.getChosenParameter().setCount(orderItem.getCount());
                    setIngredientsFromCartOrder(orderItem.getIngredients(), answer.getIngredients(), food);
                    return food.clone();
                }
            }
        }
        return null;
    }

    private static void setIngredientsFromCartOrder(List<Ingredient> ingredientsFromOrder, List<CategoryIngredient> categoryIngredients, Food food) {
        // A null ingredient list leaves the menu's ingredient counts and the parameter's
        // categories untouched.
        if (ingredientsFromOrder != null) {
            List<CategoryIngredient> foodCategories = new ArrayList<>();
            for (CategoryIngredient categoryIngredient : categoryIngredients) {
                if (food.getIngredientsGroupId() != null && food.getIngredientsGroupId().contains(categoryIngredient.getId()))
                    foodCategories.add(categoryIngredient);
                for (Ingredient itemIngredientFromCategory : categoryIngredient.getIngredients()) {
                    // Counts are written into the shared category objects from answer, so
                    // ingredients absent from this order item are reset, not carried over from
                    // the previous dish.
                    itemIngredientFromCategory.setCount(0);
                    for (Ingredient itemIngredientFromOrder : ingredientsFromOrder) {
                        if (itemIngredientFromCategory.getId() == itemIngredientFromOrder.getId()) {
                            itemIngredientFromCategory.setCount(itemIngredientFromOrder.getCount());
                            break;
                        }
                    }
                }
            }
            // The parameter keeps clones of the dish's own groups only.
            food.getChosenParameter().setCategoryIngredients(foodCategories);
        }
    }

    /*
    * Выставляет флаги isInPrice в продуктах по их категориям
    * */
    private static void settingsInPrice(List<Food> foodsForBasket, List<CategoryFood> categories) {
        for (Food foodForBasket : foodsForBasket) {
            for (CategoryFood category : categories) {
                // Dishes whose category is not in the list keep their current isInPrice flag.
                if (foodForBasket.getCategoryId() == category.getId()) {
                    foodForBasket.setInPrice(category.isInPrice());
                    break;
                }
            }
        }
    }
}
