/*
 * Static helpers: reading the app's version code, creating a random uuid, building an MD5 hex
 * signature of a string and checking the screen size.
 */
package com.norneno.domain.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.norneno.domain.managers.CrashlyticsManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DomainUtils {

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getCurrentAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // versionCode is the integer version field of the PackageInfo for this app's own
            // package.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CrashlyticsManager.logThrowable(e);
        }
        return versionCode;
    }

    /**
     * The context is unused; each call returns a new random version 4 uuid string.
     */
    public static String createNewUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * Signature of the device uuid: the lowercase hex MD5 of its UTF-8 bytes.
     */
    public static String getSign(String uuid) {
        StringBuilder sign = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uuid.getBytes("UTF-8"));
            for (byte b : digest) {
                // %02x prints a byte as two unsigned hex digits, so (byte) -1 gives "ff" and not a
                // sign-extended value. The 16 digest bytes give 32 characters.
                sign.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both exceptions are thrown before the loop appends anything, so a failure returns an
            // empty string.
            CrashlyticsManager.logThrowable(e);
        }
        return sign.toString();
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * Large and extra large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. Large and xlarge are the two highest
        // size values, so the check below covers both.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
