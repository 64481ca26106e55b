/*
 * Fills the basket footer with an animated sum, an optional delivery line and an optional discount
 * line. populate sets the sum from SumManager.getTotalPriceOnlyFood through NumberAnimation. It
 * then decides the delivery line from the DeliveryManager and the basket, and the discount line
 * from the regional settings. Both optional lines are shown or hidden on every call, so a repeat
 * populate also clears a line shown earlier.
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
import com.norneno.data.dto.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.SumManager;
import com.norneno.presentation.animation.NumberAnimation;

public class FooterBasketView extends LinearLayout {

    private TextView sumTextView;
    private TextView deliveryTextView;
    private TextView discountTextView;
    private View discountGroup;
    private View deliveryGroup;

    /**
     * Computes the food sum and the delivery price for the basket passed to populate.
     */
    private SumManager sumManager = new SumManager();

    public FooterBasketView(Context context) {
        super(context);
    }

    public FooterBasketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterBasketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FooterBasketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sumTextView = (TextView) findViewById(R.id.footer_basket_sum);
        deliveryTextView = (TextView) findViewById(R.id.footer_basket_dost);
        discountTextView = (TextView) findViewById(R.id.footer_basket_discount);
        discountGroup = findViewById(R.id.footer_basket_discount_group);
        deliveryGroup = findViewById(R.id.footer_basket_delivery_group);
    }

    public void populate(Basket basket, RegionalSettings regionalSettings, DeliveryManager deliveryManager) {
        // The sum field gets the value from getTotalPriceOnlyFood through the number animation.
        // Neither the delivery price nor the discount shown below is added to it here.
        NumberAnimation.animationNumber(sumTextView, sumManager.getTotalPriceOnlyFood(basket));

        refreshDeliveryField(basket, deliveryManager);
        // A discount of exactly zero hides the whole group. Any other value is put into
        // basket_discount_format as it is.
        if (regionalSettings.getDiscount() == 0) {
            discountGroup.setVisibility(GONE);
        } else {
            discountGroup.setVisibility(View.VISIBLE);
            String discountText = String.format(getContext().getString(R.string.basket_discount_format), regionalSettings.getDiscount());
            discountTextView.setText(discountText);
        }
    }

    private void refreshDeliveryField(Basket basket, DeliveryManager deliveryManager) {
        // The delivery group is shown only when isNotFreeDelivery returns true; otherwise it is
        // hidden.
        if (!deliveryManager.isNotFreeDelivery(getContext())) {
            deliveryGroup.setVisibility(GONE);
        } else {
            deliveryGroup.setVisibility(VISIBLE);
            int deliveryCost = sumManager.getDeliveryPrice(getContext(), basket);
            // Even when the delivery group is shown, a computed price of zero shows the
            // general_free text instead of an amount.
            if (deliveryCost == 0) {
                deliveryTextView.setText(R.string.general_free);
            } else {
                // Unlike the sum, the delivery price is shown as formatted text with the currency.
                String currency = getContext().getString(R.string.currency);
                String deliveryCostText = String.format(getContext().getString(R.string.general_simple_format), deliveryCost, currency);
                deliveryTextView.setText(deliveryCostText);
            }
        }
    }

}
