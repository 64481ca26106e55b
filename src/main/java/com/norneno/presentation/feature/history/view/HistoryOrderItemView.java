/*
 * Renders one summary row of the order history: when the order was placed, its status text from
 * StatusOrderManager, and its total with the currency. The child views and the currency label are
 * cached in onFinishInflate, so populate needs an instance inflated from the matching layout.
 */
package com.norneno.presentation.feature.history.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.history.Order;
import com.norneno.domain.managers.StatusOrderManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HistoryOrderItemView extends LinearLayout {

    private TextView dateTextView;
    private TextView statusTextView;
    private TextView costTextView;
    private String currency;
    /**
     * Formats hours and minutes followed by day, month and year in the device's default locale.
     * Each row holds its own formatter instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());

    public HistoryOrderItemView(Context context) {
        super(context);
    }

    public HistoryOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryOrderItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up once per view and reused on every populate call.
        currency = getContext().getString(R.string.currency);

        dateTextView = (TextView) findViewById(R.id.history_item_date_time);
        statusTextView = (TextView) findViewById(R.id.history_item_status);
        costTextView = (TextView) findViewById(R.id.history_item_cost);
    }

    public void populate(Order order) {
        dateTextView.setText(dateFormat.format(order.getDate()));
        statusTextView.setText(StatusOrderManager.normalizeName(getContext(), order.getStatus()));

        // Rounds the total to a whole number in the same way as the details screen, so 349.5 shows
        // as 350 in both places.
        final String costString =
                String.format(
                        getContext().getString(R.string.general_simple_format),
                        Math.round(order.getTotal().doubleValue()),
                        currency);
        costTextView.setText(costString);
    }
}
