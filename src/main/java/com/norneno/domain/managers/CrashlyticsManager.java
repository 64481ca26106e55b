/*
 * Static helpers that forward a throwable, or the app name, to the Crashlytics core instance. The
 * app name is stored as a custom string under KEY_APP_NAME.
 */
package com.norneno.domain.managers;

import com.crashlytics.android.Crashlytics;

/**
 * Класс для работы с Crashlytics
 */
public class CrashlyticsManager {

    //key
    private static final String KEY_APP_NAME = "AppName";

    public static void logThrowable(Throwable throwable){
        Crashlytics.getInstance().core.logException(throwable);
    }

    public static void setAppName(String appName){
        Crashlytics.getInstance().core.setString(KEY_APP_NAME,appName);
    }

}
