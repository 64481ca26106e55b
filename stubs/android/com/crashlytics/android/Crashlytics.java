/*
 * Stand-in for Crashlytics (crash reporting service, not served by any registry):
 * exceptions and keys are written to the log instead of being reported.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static Crashlytics instance = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        instance.core.logException(throwable);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.w(TAG, "exception", throwable);
        }

        public void setString(String key, String value) {
            Log.i(TAG, key + " = " + value);
        }
    }
}
