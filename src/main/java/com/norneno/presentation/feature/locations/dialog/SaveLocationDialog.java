/*
 * Builds a yes/no alert once in the constructor, and show displays it. Only the yes button reaches
 * the listener, which is read when the button is clicked, so setListener may follow construction.
 * The no button closes the dialog without telling the listener.
 */
package com.norneno.presentation.feature.locations.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norneno.R;

/**
 * Asks the user to confirm the chosen location, which the app keeps from then on.
 */
public class SaveLocationDialog {

    private Dialog dialog;
    private Listener listener;

    public SaveLocationDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.dialog_save_location);
        builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, yes only closes the dialog.
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        // A null click listener makes no simply dismiss the dialog.
        builder.setNegativeButton(R.string.general_no, null);

        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPositiveClick();
    }
}
