/*
 * Stores and reads the pre-order mode switch in a private "Settings" preference file, which reads
 * as off until it has been set.
 */
package com.norneno.presentation.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

    private static final String PREFS_NAME = "Settings";
    private static final String IS_PRE_ORDER_MODE = "IS_PRE_ORDER_MODE";

    public static boolean isPreOrderMode(Context context) {
        return getSharedPref(context).getBoolean(IS_PRE_ORDER_MODE, false);
    }

    public static void setIsPreOrderMode(Context context, boolean isPreOrderMode) {
        // apply() writes to disk in the background, and a read straight afterwards already sees
        // the new value.
        getSharedPref(context).edit().putBoolean(IS_PRE_ORDER_MODE, isPreOrderMode).apply();
    }

    private static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
