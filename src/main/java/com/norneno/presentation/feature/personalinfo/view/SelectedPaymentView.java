/*
 * Wraps a spinner of payment methods and reports each selection to an optional listener.
 * setPayments stores the list and gives it to the adapter, so spinner positions index straight
 * into that same list. The spinner is assigned in onFinishInflate, so setPayments may only be
 * called after inflation.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norneno.R;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.presentation.feature.personalinfo.adapter.PaymentMethodsAdapter;

import java.util.List;

public class SelectedPaymentView extends LinearLayout {
    private Spinner spinner;
    private Listener listener;
    private List<Payment> payments;

    public SelectedPaymentView(Context context) {
        super(context);
    }

    public SelectedPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectedPaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        spinner = (Spinner) findViewById(R.id.selected_payment_method);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into payments, so the list given to setPayments
                // must keep its size while it backs the spinner; with no listener set the
                // selection is ignored.
                if (listener != null) {
                    listener.onSelectedPayment(payments.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Replaces the list and the adapter together so positions reported by the spinner keep
     * matching the stored list.
     */
    public void setPayments(List<Payment> payments) {
        this.payments = payments;
        spinner.setAdapter(new PaymentMethodsAdapter(getContext(), payments));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback receiving the Payment object at the selected spinner position.
     */
    public static interface Listener {
        public void onSelectedPayment(Payment payment);
    }
}
