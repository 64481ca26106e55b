/*
 * Shows a food's parameters as a plain untitled list and reports which one was tapped. The
 * descriptions are copied into an array in list order, so the index sent to the listener also
 * indexes the parameters list the caller passed in. The listener is read at tap time, so it may be
 * set after construction.
 */
package com.norneno.presentation.feature.menu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norneno.R;
import com.norneno.data.dto.foods.FoodParameter;

import java.util.List;

/**
 * List of a food's parameters by description. A tap reports the index of the chosen parameter and
 * closes the dialog.
 */
public class ChooseFoodParametersDialog {

    private Dialog dialog;
    private Listener listener;

    public ChooseFoodParametersDialog(Context context, List<FoodParameter> parameters) {
        // The array is filled once here, so later changes to the parameters list do not reach the
        // dialog; an empty list gives a dialog with no rows.
        CharSequence[] descriptions = new CharSequence[parameters.size()];
        for (int i = 0; i < parameters.size(); i++) {
            descriptions[i] = parameters.get(i).getDescription();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        // which is the tapped row's position; for example, with three parameters a tap on the
        // second row calls onSelected(1).
        builder.setItems(descriptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSelected(which);
                }
            }
        });

        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSelected(int index);
    }
}
