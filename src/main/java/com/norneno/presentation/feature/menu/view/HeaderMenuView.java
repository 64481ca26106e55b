/*
 * Shows a menu header with the minimum order sum, the delivery cost, the average delivery time and
 * the sum needed for free delivery, each read from a DeliveryManager. onFinishInflate looks up the
 * text views and the two groups whose visibility is switched, so update must only be called after
 * inflation. update decides group visibility through refreshDeliveryInfo and refreshFreeDelivery,
 * then fills the minimum sum and time texts through one shared format.
 */
package com.norneno.presentation.feature.menu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.domain.managers.DeliveryManager;

public class HeaderMenuView extends LinearLayout {

    private TextView minSumTextView;
    private TextView deliveryTextView;
    private TextView avgTimeTextView;
    private TextView freeDeliveryTextView;
    private View deliveryGroup;
    private View freeDeliveryGroup;
    /**
     * Currency string added after every money value shown in the header.
     */
    private String currency;

    public HeaderMenuView(Context context) {
        super(context);
    }

    public HeaderMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        minSumTextView = (TextView) findViewById(R.id.header_menu_min_sum);
        deliveryTextView = (TextView) findViewById(R.id.header_menu_delivery);
        avgTimeTextView = (TextView) findViewById(R.id.header_menu_avg_time);
        freeDeliveryTextView = (TextView) findViewById(R.id.header_menu_free_delivery);
        deliveryGroup = findViewById(R.id.header_menu_delivery_group);
        freeDeliveryGroup = findViewById(R.id.header_menu_free_dost_group);
        currency = getContext().getString(R.string.currency);
    }

    /**
     * The manager is queried again on every call, so calling update again refreshes all four
     * values and both group visibilities.
     */
    public void update(DeliveryManager deliveryManager) {
        refreshDeliveryInfo(deliveryManager);

        minSumTextView.setText(getFormatString(deliveryManager.getMinSum(getContext()), currency));
        avgTimeTextView.setText(getFormatString(deliveryManager.getTimeDelivery(getContext()), getContext().getString(R.string.header_menu_minute)));
    }

    /**
     * When delivery is free, both groups are hidden and the free-delivery threshold is never read;
     * otherwise the cost is shown and refreshFreeDelivery decides on the threshold group.
     */
    private void refreshDeliveryInfo(DeliveryManager deliveryManager){
        if (deliveryManager.isNotFreeDelivery(getContext())) {
            deliveryGroup.setVisibility(View.VISIBLE);
            deliveryTextView.setText(getFormatString(deliveryManager.getDeliveryCost(getContext()), currency));
            refreshFreeDelivery(deliveryManager);
        } else {
            deliveryGroup.setVisibility(View.GONE);
            freeDeliveryGroup.setVisibility(View.GONE);
        }
    }

    private void refreshFreeDelivery(DeliveryManager deliveryManager){
        // A threshold of 0 or less hides the group; a threshold of 500 shows the formatted 500
        // followed by the currency.
        if (deliveryManager.getMinSumForFreeDelivery(getContext()) > 0) {
            freeDeliveryGroup.setVisibility(View.VISIBLE);
            freeDeliveryTextView.setText(getFormatString(deliveryManager.getMinSumForFreeDelivery(getContext()),  currency));
        } else {
            freeDeliveryGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Fills header_menu_format with an integer and its unit, used for money with the currency and
     * for time with the minute string.
     */
    private String getFormatString(int value, String unit) {
        return String.format(getContext().getString(R.string.header_menu_format), value, unit);
    }
}
