package com.norneno.uikit.snakbar;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Builds a Snackbar from an activity, anchored on its content view, or from any view of a screen.
 * The duration is one of the Snackbar LENGTH_ values (-1 is LENGTH_SHORT).
 */
public class ExtendedSnackBar {

    private Snackbar snackbar;

    public ExtendedSnackBar(Activity activity, int textId, int duration) {
        this(activity, activity.getString(textId), duration);
    }

    public ExtendedSnackBar(Activity activity, String text, int duration) {
        this(activity.findViewById(android.R.id.content), text, duration);
    }

    public ExtendedSnackBar(View view, String text, int duration) {
        snackbar = Snackbar.make(view, text, duration);
    }

    public Snackbar getSnackBar() {
        return snackbar;
    }

    public void setAction(int textId, View.OnClickListener listener) {
        snackbar.setAction(textId, listener);
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}
