/*
 * Wraps an AlertDialog that asks whether to clear the basket and passes the Yes or No choice to
 * one listener. The dialog is built once in the constructor and only displayed later by show. Both
 * button callbacks share the listener field, which may stay null; then a click only closes the
 * dialog.
 */
package com.norneno.presentation.feature.basket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norneno.R;

/**
 * Asks before the basket is cleared. The buttons read the listener at click time, so setListener
 * may be called after construction.
 */
public class ConfirmClearBasket {

    private Dialog dialog;
    private Listener listener;

    public ConfirmClearBasket(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.dialog_confirm_clear_basket);
        // Pressing either button also closes the dialog, as AlertDialog does for its buttons, so
        // the listener need not dismiss it.
        builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
            }
        });
        // Leaving the dialog with back calls neither callback, so the listener hears nothing in
        // that case.
        builder.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }
            }
        });

        // create builds the dialog now but shows nothing; every later show redisplays this same
        // instance.
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }
}
