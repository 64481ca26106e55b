package com.norneno.domain.managers;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;

/**
 * Логика добавления/удаления ингредиентов
 */

public class IngredientsManager {

    /**
     * Добавление ингредиента к определенному типу групп, в зависимости от типа группы, могут изменяться другие ингредиенты.
     * @param group группа, в которой находится выбираемый ингредиент.
     * @param ingredient выбираемый ингредиент.
     * @param notifyListener потребитель изменения ингредиента.
     * @return id строки с ошибкой или 0, если ингредиент добавлен.
     */
    public int addIngredient(CategoryIngredient group,
                             Ingredient ingredient,
                             AbsIngredientView.NotifyListener notifyListener){
        int message = 0;
        // The rules are: ALL_UNLIMITED allows any count of each ingredient; ALL_ONE allows at most
        // 1 of each; ONE_UNLIMITED allows a single ingredient in any count; ONE_ONE keeps exactly
        // one, replacing the previous choice.
        switch (group.getSelectType()) {
            case ALL_UNLIMITED:
                ingredient.incCount();
                break;
            case ALL_ONE:
                if (ingredient.getCount() == 0)
                    ingredient.incCount();
                break;
            case ONE_UNLIMITED:
                if (ingredient.getCount() > 0) {
                    ingredient.incCount();
                } else {
                    // A second, different ingredient is refused, and the error string id is
                    // returned instead of 0.
                    if (isNotExistIngredients(group))
                        ingredient.incCount();
                    else
                        message = R.string.error_choose_one_unlimited;
                }
                break;
            case ONE_ONE:
                // Reset the whole group first so the new choice replaces any old one.
                for (Ingredient ing : group.getIngredients())
                    ing.setCount(0);
                ingredient.incCount();
                break;
        }

        // The listener is notified even when nothing changed or an error id is returned.
        if (notifyListener != null)
            notifyListener.onNotifyItemChanged();

        return message;
    }

    /**
     * Удаление ингредиента из уже выбранных.
     * @param ingredient удаляемый ингредиент.
     * @param notifyListener потребитель изменения ингредиента.
     */
    public void removeIngredient(Ingredient ingredient,
                                  AbsIngredientView.NotifyListener notifyListener){
        ingredient.decCount();

        if (notifyListener != null)
            notifyListener.onNotifyItemChanged();
    }

    private boolean isNotExistIngredients(CategoryIngredient categoryIngredient) {
        boolean existIngredient = false;
        // Returns true when every count is zero, and also for an empty group.
        for (Ingredient ingredient : categoryIngredient.getIngredients()) {
            if (ingredient.getCount() > 0)
                existIngredient = true;
        }
        return !existIngredient;
    }
}
