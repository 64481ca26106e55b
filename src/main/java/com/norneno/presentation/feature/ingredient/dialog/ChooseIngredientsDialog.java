/*
 * Shows a dialog for changing the ingredients of one food and applies each plus or minus tap to
 * the food, the basket and the caller. A tap first passes a closed-shop check and is then handed
 * to IngredientsManager together with the row's NotifyListener. On success the basket is updated
 * with the food and the caller's Listener.onChange runs. The constructor builds the window and
 * wires the view, so show only has to display it.
 */
package com.norneno.presentation.feature.ingredient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.Toast;

import com.norneno.R;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.IngredientsManager;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;
import com.norneno.presentation.feature.ingredient.view.ChooseIngredientsView;
import com.norneno.presentation.utils.SettingsPrefs;

public class ChooseIngredientsDialog {
    private Dialog dialog;
    private Context context;

    private Listener listener;

    private Food food;
    private Basket basket;

    /**
     * Each dialog creates its own manager instances.
     */
    private DeliveryManager deliveryManager = new DeliveryManager();
    private IngredientsManager ingredientsManager = new IngredientsManager();

    public ChooseIngredientsDialog(@NonNull Context context, Basket basket, Food food, Listener listener) {
        this.listener = listener;
        this.basket = basket;
        this.food = food;
        this.context = context;

        // initView looks up views inside the dialog's content, so the dialog must be created
        // first.
        dialog = createDialog(context);
        initView();
    }

    private Dialog createDialog(@NonNull Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose);
        // A transparent window background lets the content view's own bordered background show
        // without a default window background behind it.
        dialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void initView() {
        ChooseIngredientsView chooseIngredientsView = (ChooseIngredientsView) dialog.findViewById(R.id.dialog_choose_root);
        // Categories come from the food's chosen parameter, and one listener serves the plus and
        // minus taps from every row.
        chooseIngredientsView.setIngredients(food.getChosenParameter().getCategories(), new AbsIngredientView.Listener() {
            @Override
            public void onPlusClick(CategoryIngredient category, Ingredient ingredient,
                                    AbsIngredientView.NotifyListener notifyItemListener) {

                // Taps are refused only when the delivery manager reports closed hours and
                // pre-order mode is off; in pre-order mode changes go through even while closed.
                if (deliveryManager.checkInNotWork(dialog.getContext()) && !SettingsPrefs.isPreOrderMode(context)) {
                    showMessage(R.string.error_shop_closed);
                    return;
                }

                // A non-zero result is a string resource id for the error shown to the user, and 0
                // means the ingredient was added. The analytics event and basket update run only
                // on success.
                int errorValidate = ingredientsManager.addIngredient(category, ingredient, notifyItemListener);

                if (errorValidate != 0) {
                    showMessage(errorValidate);
                    return;
                }

                FoodItemEvents.addIngredient(context);
                basket.addFoodItem(food);

                notifyListener();
            }

            @Override
            public void onMinusClick(CategoryIngredient category, Ingredient ingredient,
                                     AbsIngredientView.NotifyListener notifyItemListener) {

                if (deliveryManager.checkInNotWork(dialog.getContext()) && !SettingsPrefs.isPreOrderMode(context)) {
                    showMessage(R.string.error_shop_closed);
                    return;
                }

                // When the count is already 0, nothing is removed, logged or sent to the basket.
                if (ingredient.getCount() == 0) {
                    return;
                }

                FoodItemEvents.removeIngredient(context);
                ingredientsManager.removeIngredient(ingredient, notifyItemListener);
                // The basket receives the same food after a removal as after an addition.
                basket.addFoodItem(food);

                notifyListener();
            }
        });

        chooseIngredientsView.setListener(new ChooseIngredientsView.Listener() {
            @Override
            public void onClickClose() {
                dialog.dismiss();
            }
        });
    }

    private void notifyListener() {
        // listener may be null, in which case a change only updates the basket.
        if (listener != null) {
            listener.onChange();
        }
    }

    private void showMessage(int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public void show() {
        dialog.show();
    }

    public interface Listener {
        void onChange();
    }
}
