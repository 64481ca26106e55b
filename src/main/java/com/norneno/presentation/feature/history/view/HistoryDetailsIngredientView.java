/*
 * Renders one ingredient of a past cart item as a row with its name, cost and a divider. It works
 * like the food row but formats money with the double format resource. The child views and the
 * currency label are cached in onFinishInflate, which must run before populate.
 */
package com.norneno.presentation.feature.history.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.foods.Ingredient;

public class HistoryDetailsIngredientView extends LinearLayout {

    private TextView nameTextView;
    private TextView costTextView;
    private View dividerView;
    private String currency;

    public HistoryDetailsIngredientView(Context context) {
        super(context);
    }

    public HistoryDetailsIngredientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryDetailsIngredientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryDetailsIngredientView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        currency = getContext().getString(R.string.currency);

        nameTextView = (TextView) findViewById(R.id.history_details_ingredient_name);
        costTextView = (TextView) findViewById(R.id.history_details_ingredient_cost);
        dividerView = findViewById(R.id.history_details_ingredient_divider);
    }

    public void populate(Ingredient ingredient) {
        nameTextView.setText(ingredient.getName());
        costTextView.setText(getFullCostString(ingredient));
    }

    /**
     * A count of 1 shows the formatted unit cost. Any other count shows the raw unit cost and
     * count joined by "x", then " = " and the product formatted with the double format. For
     * example, cost 20 and count 2 format 40 as the total. Unlike the product, the prefix is plain
     * string concatenation and does not use the format resource.
     */
    private String getFullCostString(Ingredient ingredient) {
        String s;

        if (ingredient.getCount() == 1) {
            s = String.format(
                    getContext().getString(R.string.general_simple_format_double),
                    ingredient.getCost(),
                    currency);
        } else {
            // Held as a double so that it matches the double format placeholder.
            double fullCost = ingredient.getCost() * ingredient.getCount();
            String fullCostString = String.format(
                    getContext().getString(R.string.general_simple_format_double),
                    fullCost,
                    currency);

            s = ingredient.getCost() + "x" + ingredient.getCount() + " = " + fullCostString;
        }

        return s;
    }

    public void hideDivider() {
        dividerView.setVisibility(View.INVISIBLE);
    }
}
