package com.norneno.presentation.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norneno.R;

/**
 * Alert with one message and a close button. The listener hears every way the dialog is closed,
 * the button as well as back, and is read at that time, so setListener may follow construction.
 */
public class MessageDialog {

    private Dialog dialog;
    private Listener listener;

    public MessageDialog(Context context, int messageId) {
        this(context, context.getString(messageId));
    }

    public MessageDialog(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.general_close, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose(context);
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
        void onClose(Context context);
    }
}
