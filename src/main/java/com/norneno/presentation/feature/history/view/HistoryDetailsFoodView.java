/*
 * Renders one cart item of a past order as a row with its name, its cost and a divider. The child
 * views and the currency label are cached in onFinishInflate, so populate works only on an
 * instance inflated from a layout that contains those children. hideDivider is used on the last
 * row of a list.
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
import com.norneno.data.dto.history.CartOrderItem;

public class HistoryDetailsFoodView extends LinearLayout {

    private TextView nameTextView;
    private TextView costTextView;
    private View dividerView;
    private String currency;

    public HistoryDetailsFoodView(Context context) {
        super(context);
    }

    public HistoryDetailsFoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryDetailsFoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryDetailsFoodView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The currency text is looked up once per view and reused on every populate call.
        currency = getContext().getString(R.string.currency);

        nameTextView = (TextView) findViewById(R.id.history_details_food_name);
        costTextView = (TextView) findViewById(R.id.history_details_food_cost);
        dividerView = findViewById(R.id.history_details_food_divider);
    }

    public void populate(CartOrderItem orderItem) {
        nameTextView.setText(orderItem.getName());
        costTextView.setText(getFullCostString(orderItem));
    }

    /**
     * A count of exactly 1 shows only the formatted unit cost. Any other count, zero included,
     * shows unit cost, count and their product. For example, cost 150 and count 3 give "150x3 = "
     * followed by 450 in the general format.
     */
    private String getFullCostString(CartOrderItem orderItem) {
        String s;

        if (orderItem.getCount() == 1) {
            s = String.format(
                    getContext().getString(R.string.general_simple_format),
                    orderItem.getCost(),
                    currency);
        } else {
            // The product is computed in int arithmetic.
            int fullCost = orderItem.getCost() * orderItem.getCount();
            String fullCostString = String.format(
                    getContext().getString(R.string.general_simple_format),
                    fullCost,
                    currency);

            s = orderItem.getCost() + "x" + orderItem.getCount() + " = " + fullCostString;
        }

        return s;
    }

    public void hideDivider() {
        // INVISIBLE keeps the divider's space, so this row stays as tall as the others.
        dividerView.setVisibility(View.INVISIBLE);
    }
}
