package com.norneno.data.dto;

import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;

import java.io.Serializable;

/**
 * One basket line: a food with the parameter that was chosen when it was added. The count lives
 * on that parameter, so changes made to it show here at once.
 */
public class CartItem implements Serializable {

    private Food food;
    private FoodParameter parameter;
    private int foodParameterId;

    public CartItem(Food food) {
        this.food = food;
        parameter = food.getChosenParameter();
        foodParameterId = parameter.getParameterId();
    }

    public Food getFood() {
        return food;
    }

    public FoodParameter getParameter() {
        return parameter;
    }

    public int getFoodParameterId() {
        return foodParameterId;
    }

    public int getCount() {
        return parameter.getCount();
    }

    public boolean isInPrice() {
        return food.isInPrice();
    }
}
