/*
 * Feeds Payment items to a spinner through the platform's single-line layouts. The text
 * ArrayAdapter would put in each row is replaced with the payment's name for the current context.
 * The closed spinner and its drop-down rows get the same replacement.
 */
package com.norneno.presentation.feature.personalinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norneno.data.dto.delivery.Payment;

import java.util.List;

/**
 * Spinner adapter that shows each payment under its localized name.
 */
public class PaymentMethodsAdapter extends ArrayAdapter<Payment> {

    public PaymentMethodsAdapter(Context context, List<Payment> payments) {
        // Both platform layouts have a TextView as their root, which the casts below rely on.
        super(context, android.R.layout.simple_spinner_item, payments);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super fills the row from the item's toString; the text is overwritten at once, so
        // toString never shows.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getShowingName(getContext()));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getShowingName(getContext()));
        return view;
    }
}
