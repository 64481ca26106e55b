/*
 * Turns an order status code from the server into its localized display text. Null or empty input
 * gives "". Each known code maps to its own string resource. Matching is exact and case-sensitive.
 * Any unrecognised code falls back to the "not" status text.
 */
package com.norneno.domain.managers;

import android.content.Context;
import android.text.TextUtils;

import com.norneno.R;

public class StatusOrderManager {

    private static final String STATUS_NOT = "not";
    private static final String STATUS_AGREE = "agree";
    private static final String STATUS_DISAGREE = "disagree";
    private static final String STATUS_WAIT_TO_KITCHEN = "wait_to_kitchen";
    private static final String STATUS_IN_KITCHEN = "in_kitchen";
    private static final String STATUS_IN_COOKED = "cooked";
    private static final String STATUS_IN_ASSEMBLY = "assembly";
    private static final String STATUS_IN_WAIT_REMADE = "wait_remade";
    private static final String STATUS_IN_READY_TO_TRANSIT = "ready_to_transit";
    private static final String STATUS_IN_TRANSIT = "transit";
    private static final String STATUS_IN_DONE = "done";

    /**
     * The isEmpty check also catches null, which would otherwise throw NullPointerException in the
     * String switch.
     */
    public static String normalizeName(Context context, String input) {
        if (TextUtils.isEmpty(input))
            return "";
        else {
            // This initial value is the fallback. A code matching no case, for example "Done" with
            // a capital letter, shows the "not" status text.
            int resStringStatus = R.string.order_status_not;
            switch (input) {
                case STATUS_NOT:
                    resStringStatus = R.string.order_status_not;
                    break;
                case STATUS_AGREE:
                    resStringStatus = R.string.order_status_agree;
                    break;
                case STATUS_DISAGREE:
                    resStringStatus = R.string.order_status_disagree;
                    break;
                case STATUS_WAIT_TO_KITCHEN:
                    resStringStatus = R.string.order_status_wait_to_kitchen;
                    break;
                case STATUS_IN_KITCHEN:
                    resStringStatus = R.string.order_status_in_kitchen;
                    break;
                case STATUS_IN_COOKED:
                    resStringStatus = R.string.order_status_cooked;
                    break;
                case STATUS_IN_ASSEMBLY:
                    resStringStatus = R.string.order_status_assembly;
                    break;
                case STATUS_IN_WAIT_REMADE:
                    resStringStatus = R.string.order_status_wait_remade;
                    break;
                case STATUS_IN_READY_TO_TRANSIT:
                    resStringStatus = R.string.order_status_ready_to_transit;
                    break;
                case STATUS_IN_TRANSIT:
                    resStringStatus = R.string.order_status_transit;
                    break;
                case STATUS_IN_DONE:
                    resStringStatus = R.string.order_status_done;
                    break;
            }

            // The resource is resolved in the app's current locale.
            return context.getString(resStringStatus);
        }
    }
}
