package com.norneno.domain;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cart lines keyed by parameter id: each parameter of a food has at most one line.
 */
public class Basket implements Serializable {

    /**
     * Always the same list instance: adapters and managers hold and change it directly.
     */
    private final List<CartItem> items = new ArrayList<>();

    public List<CartItem> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    public void removeItem(CartItem cartItem) {
        items.remove(cartItem);
    }

    /**
     * Called after the count or the ingredients of the food's chosen parameter changed. The line of
     * that parameter is dropped at count 0, otherwise added or replaced by one holding the given
     * food's objects, so a line keeps pointing at the foods currently shown.
     */
    public void addFoodItem(Food food) {
        FoodParameter parameter = food.getChosenParameter();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFoodParameterId() == parameter.getParameterId()) {
                if (parameter.getCount() == 0) {
                    items.remove(i);
                } else {
                    items.set(i, new CartItem(food));
                }
                return;
            }
        }
        if (parameter.getCount() > 0) {
            items.add(new CartItem(food));
        }
    }
}
