package com.norneno.presentation.utils;

import android.support.design.widget.Snackbar;

/**
 * One entry point for showing snackbars. A new snackbar replaces the one on screen.
 */
public class SnackBarManagers {

    public static void show(Snackbar snackbar) {
        snackbar.show();
    }
}
