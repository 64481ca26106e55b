/*
 * Converts dp to pixels by multiplying by the display density and rounding to the nearest pixel.
 */
package com.norneno.presentation.utils;

import android.content.Context;

public class PresentationUtility {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
