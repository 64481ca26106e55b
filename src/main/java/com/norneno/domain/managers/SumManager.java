/*
 * Computes basket money amounts as whole integers. Each item is priced as count times cost, plus
 * the ingredient surcharges. The regional discount percentage is applied to totals, and delivery
 * cost is added unless the free-delivery check passes. Both the free-delivery check and the
 * minimum-order check use only items flagged as in price. Free delivery uses the undiscounted sum;
 * the minimum check uses the discounted one. Regional settings are fetched on every call, and one
 * DeliveryManager instance is reused.
 */
package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.domain.Basket;

public class SumManager extends BaseManager {

    private DeliveryManager deliveryManager = new DeliveryManager();

    /**
     * Итоговая стоимость корзины со скидкой и доставкой
     */
    public int getTotalPriceWithDeliveryAndDiscount(Context context, Basket basket) {
        RegionalSettings regionalSettings = getInstanceRegionalSettings(context);
        int clearPrice = getClearPriceFood(basket);
        int totalSum = getTotalPriceOnlyFood(basket);
        // Example: discount 10 and total 1055 give percent 0.9 and 949.5, which Math.round turns
        // into 950. A discount of 0 or less leaves the total unchanged.
        if (regionalSettings.getDiscount() > 0) {
            double percent = 1 - ((double) regionalSettings.getDiscount() / 100);
            totalSum = (int) Math.round(percent * totalSum);
        }

        // Free delivery is judged on the undiscounted in-price sum. Delivery cost is added after
        // the discount, so it is never discounted.
        if (!deliveryManager.checkFreeDelivery(context, clearPrice))
            totalSum += deliveryManager.getDeliveryCost(context);

        return totalSum;
    }

    /**
     * Подсчет суммы корзины по всем товарам, без скидок
     */
    public int getTotalPriceOnlyFood(Basket basket) {
        int totalSum = 0;
        for (CartItem item : basket.getItems()) {
            // Every item counts here, including those not flagged as in price.
            totalSum += getPrice(item);
        }
        return totalSum;
    }

    /**
     * Подсчет суммы корзины, только товары с ценой
     */
    public int getClearPriceFood(Basket basket) {
        int clearSum = 0;
        for (CartItem item : basket.getItems()) {
            if (item.isInPrice()) {
                clearSum += getPrice(item);
            }
        }
        return clearSum;
    }

    public int getClearPriceFoodWithDiscount(Context context, Basket basket) {
        int clearSum = 0;
        for (CartItem item : basket.getItems()) {
            if (item.isInPrice()) {
                clearSum += getPrice(item);
            }
        }
        RegionalSettings regionalSettings = getInstanceRegionalSettings(context);
        if (regionalSettings.getDiscount() > 0) {
            double percent = 1 - ((double) regionalSettings.getDiscount() / 100);
            // Same rounding as the total. Example: an in-price sum of 1000 with a 10 discount
            // gives 900.
            clearSum = (int) Math.round(percent * clearSum);
        }
        return clearSum;
    }

    /**
     * возвращает true если минимум достигнут
     */
    public boolean checkMinSum(Context context, Basket basket) {
        // Uses the discounted in-price sum. Example: with that 900 and a minimum of 950, the check
        // returns false.
        return getClearPriceFoodWithDiscount(context, basket) >= deliveryManager.getMinSum(context);
    }

    /**
     * Стоимость доставки согласно корзине
     *
     * @return 0 - бесплатно
     */
    public int getDeliveryPrice(Context context, Basket basket) {
        int clearPrice = getClearPriceFood(basket);
        return deliveryManager.checkFreeDelivery(context, clearPrice)
                ? 0 : getInstanceDeliveryInfo(context).getDeliveryCost();
    }

    private int getPrice(CartItem cartItem) {
        FoodParameter parameter = cartItem.getParameter();
        // Ingredient cost is added once and not multiplied by count. Example: count 2 at cost 300
        // with one extra ingredient at 50 gives 650.
        int price = parameter.getCount() * parameter.getCost();
        return price + getIngredientCost(parameter);
    }

    public int getIngredientsCount(FoodParameter parameter) {
        int count = 0;
        // Categories are read only when isHaveIngredients is true.
        if (parameter.isHaveIngredients()) {
            for (CategoryIngredient categoryIngredient : parameter.getCategories()) {
                for (Ingredient i : categoryIngredient.getIngredients()) {
                    count += i.getCount();
                }
            }
        }
        return count;
    }

    public int getIngredientCost(FoodParameter parameter) {
        int cost = 0;
        // A total count of 0 skips the loop. Only ingredients with a positive count add cost.
        if (getIngredientsCount(parameter) != 0) {
            for (CategoryIngredient ci : parameter.getCategories()) {
                for (Ingredient i : ci.getIngredients()) {
                    if (i.getCount() > 0) cost += (i.getCount() * i.getCost());
                }
            }
        }
        return cost;
    }


}
