/*
 * A Resend/Close alert built once in the constructor. Only Resend calls the listener's resend;
 * Close or back just dismiss the dialog. The listener is read at click time, so it may be set
 * after construction. If it is never set, Resend only closes the dialog.
 */
package com.norneno.presentation.feature.personalinfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norneno.R;

/**
 * Offers to send an order again after sending failed.
 */
public class ResendingDialog {

    private Dialog dialog;
    private Listener listener;

    public ResendingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.dialog_resend_order);
        builder.setPositiveButton(R.string.general_resend, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.resend();
                }
            }
        });
        // Close carries no callback, so the caller is not told when the user chooses not to
        // resend.
        builder.setNegativeButton(R.string.general_close, null);

        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void resend();
    }
}
