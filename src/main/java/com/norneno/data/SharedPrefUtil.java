/*
 * Static getters and setters over one private preferences file, each value stored under a constant
 * key from the list below. Every write uses apply(), which updates the in-memory copy at once and
 * writes to disk in the background, so a read right after a save sees the new value. The defaults
 * mark unset values: -1 for city and district, 0 for user id and saved app version, null for the
 * device uuid, false for the force-update flag and true for the save-location dialog flag.
 * Clearing the location also empties the settings table through DataBaseHelper.
 */
package com.norneno.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.norneno.data.db.DataBaseHelper;

/**
 * Static access to the private "NorneNo" preferences file: the chosen location, the user and
 * device ids and the app state flags.
 */
public class SharedPrefUtil {

    private static final String PREFS_NAME = "NorneNo";
    private static final String CITY_ID = "CITY_ID";
    private static final String DISTRICT_ID = "DISTRICT_ID";
    private static final String USER_ID = "USER_ID";
    private static final String DEVICE_UUID = "DEVICE_UUID";
    private static final String APP_VERSION = "APP_VERSION";
    private static final String IS_NEED_FORCE_UPDATE_LOCATION = "IS_NEED_FORCE_UPDATE_LOCATION";
    private static final String IS_NEED_DIALOG_SAVE_LOCATION = "IS_NEED_DIALOG_SAVE_LOCATION";

    /**
     * -1 means no city is stored yet; getDistrictId uses the same value for no district.
     */
    public static int getCityId(Context context) {
        return getSharedPref(context).getInt(CITY_ID, -1);
    }

    public static void saveCityId(Context context, int cityId) {
        getSharedPref(context).edit().putInt(CITY_ID, cityId).apply();
    }

    public static int getDistrictId(Context context) {
        return getSharedPref(context).getInt(DISTRICT_ID, -1);
    }

    public static void saveDistrictId(Context context, int districtId) {
        getSharedPref(context).edit().putInt(DISTRICT_ID, districtId).apply();
    }

    /**
     * 0 when no user id has been saved.
     */
    public static int getUserId(Context context) {
        return getSharedPref(context).getInt(USER_ID, 0);
    }

    public static void saveUserId(Context context, int userId) {
        getSharedPref(context).edit().putInt(USER_ID, userId).apply();
    }

    /**
     * Null until a uuid has been saved.
     */
    public static String getDeviceUuid(Context context) {
        return getSharedPref(context).getString(DEVICE_UUID, null);
    }

    public static void saveDeviceUuid(Context context, String uuid) {
        getSharedPref(context).edit().putString(DEVICE_UUID, uuid).apply();
    }

    /**
     * 0 before any version was stored, the same value DomainUtils.getCurrentAppVersionCode returns
     * when it cannot read the version.
     */
    public static int getSavedAppVersion(Context context) {
        return getSharedPref(context).getInt(APP_VERSION, 0);
    }

    public static void updateVersionApp(Context context, int versionApp) {
        getSharedPref(context).edit().putInt(APP_VERSION, versionApp).apply();
    }

    public static boolean isNeedForceUpdateLocation(Context context) {
        return getSharedPref(context).getBoolean(IS_NEED_FORCE_UPDATE_LOCATION, false);
    }

    public static void setNeedForceUpdateLocation(Context context, boolean isNeed) {
        getSharedPref(context).edit().putBoolean(IS_NEED_FORCE_UPDATE_LOCATION, isNeed).apply();
    }

    /**
     * True until the user has accepted the save location dialog once.
     */
    public static boolean isNeedDialogSaveLocation(Context context) {
        return getSharedPref(context).getBoolean(IS_NEED_DIALOG_SAVE_LOCATION, true);
    }

    /**
     * Takes no flag: the dialog flag can only be switched off here, and nothing in this class
     * turns it back on.
     */
    public static void setNeedDialogSaveLocation(Context context) {
        getSharedPref(context).edit().putBoolean(IS_NEED_DIALOG_SAVE_LOCATION, false).apply();
    }

    /**
     * Drops the city and district ids and every stored setting of the location.
     */
    public static void clearLocationAndSettings(Context context) {
        // Only the two location keys are removed; user id, uuid, app version and both flags stay.
        getSharedPref(context).edit().remove(CITY_ID).remove(DISTRICT_ID).apply();
        DataBaseHelper.getInstance(context).getSettingsDao().clear();
    }

    /**
     * MODE_PRIVATE keeps the file readable by this app only; each call looks the file up again by
     * its name.
     */
    private static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
