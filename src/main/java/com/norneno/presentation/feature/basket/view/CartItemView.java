/*
 * Shows one basket entry with its name, count, unit cost, a cost equation and an ingredient
 * summary, and reports plus, minus and ingredient taps. onFinishInflate looks up the child views
 * and attaches the click handlers once. populate then stores the item and listener and fills the
 * fields, so it must run after inflation. The handlers read the stored item and listener when a
 * tap happens, so calling populate again on a reused view changes what is reported without adding
 * new handlers.
 */
package com.norneno.presentation.feature.basket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.domain.managers.SumManager;

public class CartItemView extends LinearLayout {

    private View plusView;
    private View minusView;
    private TextView nameTextView;
    private TextView countTextView;
    private TextView costTextView;
    private TextView costEqTextView;
    private TextView ingredientTextView;

    private CartItem cartItem;
    private String currency;
    private Listener listener;
    /**
     * Supplies the ingredient count and ingredient cost shown in updateIngredientField.
     */
    private SumManager sumManager = new SumManager();

    public CartItemView(Context context) {
        super(context);
    }

    public CartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The currency text is read once here and reused by every later populate call.
        currency = getContext().getString(R.string.currency);

        plusView = findViewById(R.id.counter_plus);
        minusView = findViewById(R.id.counter_minus);
        countTextView = (TextView) findViewById(R.id.counter_count);
        nameTextView = (TextView) findViewById(R.id.basket_item_name);
        costTextView = (TextView) findViewById(R.id.basket_item_cost);
        costEqTextView = (TextView) findViewById(R.id.basket_item_cost_equation);
        ingredientTextView = (TextView) findViewById(R.id.basket_item_ingredient);

        // Must come after the findViewById calls above, since the handlers are attached to those
        // views.
        setListeners();
    }

    private void setListeners() {
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes before populate, or after populate was given a null listener,
                // does nothing.
                if (listener != null) listener.onPlusClick(cartItem);
            }
        });
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMinusClick(cartItem);
            }
        });
        ingredientTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClickShowingIngredients(cartItem);
            }
        });
    }

    /**
     * Call only after inflation; the text views are null before onFinishInflate. The same view can
     * be populated again with another item.
     */
    public void populate(CartItem cartItem, Listener listener) {
        this.cartItem = cartItem;
        this.listener = listener;
        nameTextView.setText(cartItem.getFood().getName());
        countTextView.setText(String.valueOf(cartItem.getParameter().getCount()));
        updateCostField();
        updateIngredientField();
    }

    private void updateCostField() {
        FoodParameter foodParameter = cartItem.getParameter();

        String costText = String.format(getContext().getString(R.string.general_simple_format), foodParameter.getCost(), currency);
        costTextView.setText(costText);

        // Plain int product with no overflow check. For example, cost 150 and count 3 give 450.
        int fullCost = foodParameter.getCost() * foodParameter.getCount();
        String fullCostString = String.format(getContext().getString(R.string.general_simple_format), fullCost, currency);

        // Only the total goes through the format resource. With cost 150 and count 3 the text
        // reads "150 x 3 = " followed by 450 formatted with the currency.
        String eq = foodParameter.getCost() + " x " + foodParameter.getCount() + " = " + fullCostString;
        costEqTextView.setText(eq);
    }

    private void updateIngredientField() {
        FoodParameter foodParameter = cartItem.getParameter();
        // A count of zero or less hides the ingredient line entirely.
        int ingredientsCount = sumManager.getIngredientsCount(foodParameter);
        if (ingredientsCount > 0) {
            ingredientTextView.setVisibility(VISIBLE);
            int costIngredients = sumManager.getIngredientCost(foodParameter);
            String ingredientsCostText;
            // A total ingredient cost of zero shows the general_free text instead of a price.
            if (costIngredients > 0) {
                ingredientsCostText = String.format(getContext().getString(R.string.general_simple_format), costIngredients, currency);
            } else {
                ingredientsCostText = getContext().getString(R.string.general_free);
            }
            // The plural form is chosen by ingredientsCount, and the same count and the cost text
            // are then passed as format arguments.
            ingredientTextView.setText(getContext().getResources()
                    .getQuantityString(R.plurals.ingredients_count, ingredientsCount, ingredientsCount, ingredientsCostText));
        } else {
            ingredientTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback receives the item from the latest populate call, not a copy taken when the
     * view was inflated.
     */
    public interface Listener {

        void onPlusClick(CartItem cartItem);

        void onMinusClick(CartItem cartItem);

        void onClickShowingIngredients(CartItem cartItem);

    }

}
