/*
 * Stores settings as string key/value rows of SettingsDto, one row per fixed key. Each save method
 * turns its object into JSON with a shared Gson and writes it through saveValue. Each get method
 * reads that key through loadValue and parses the JSON back into the same class. A get returns
 * null when the row is missing, the query failed or the stored value is null. Saving again under a
 * key replaces the earlier value. After clear() every getter returns null until the next save.
 */
package com.norneno.data.db.dao;

import com.norneno.data.db.dto.SettingsDto;
import com.norneno.data.dto.Paths;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.domain.managers.CrashlyticsManager;
import com.google.gson.Gson;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SettingsDao extends BaseDaoImpl<SettingsDto, String> {

    /**
     * Row keys under which each object's JSON is stored. Renaming one leaves values already saved
     * under the old key unreachable.
     */
    private static final String KEY_DISTRICT = "District";
    private static final String KEY_DELIVERY_INFO = "DeliveryInfo";
    private static final String KEY_REGIONAL_SETTINGS = "RegionalSettings";
    private static final String KEY_PATHS = "Paths";
    /**
     * Built on first use by getGsonInstance and shared by every instance of this DAO.
     */
    private static Gson gsonInstance;

    public SettingsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, SettingsDto.class);
    }

    public void savePaths(Paths paths) {
        // Gson writes a null paths as the JSON text null, which getPaths parses back to null.
        final String pathsJson = getGsonInstance().toJson(paths);
        saveValue(KEY_PATHS, pathsJson);
    }

    public Paths getPaths() {
        Paths paths = null;
        final String pathsJson = loadValue(KEY_PATHS);
        // A null value skips parsing, so a missing or unreadable row yields null rather than an
        // empty Paths.
        if (pathsJson != null) {
            paths = getGsonInstance().fromJson(pathsJson, Paths.class);
        }
        return paths;
    }

    public void saveDistrict(District district) {
        final String districtJson = getGsonInstance().toJson(district);
        saveValue(KEY_DISTRICT, districtJson);
    }

    public District getDistrict() {
        District district = null;
        final String districtValue = loadValue(KEY_DISTRICT);
        if (districtValue != null) {
            district = getGsonInstance().fromJson(districtValue, District.class);
        }
        return district;
    }

    public void saveDeliveryInfo(DeliveryInfo deliveryInfo) {
        final String deliveryInfoJson = getGsonInstance().toJson(deliveryInfo);
        saveValue(KEY_DELIVERY_INFO, deliveryInfoJson);
    }

    public DeliveryInfo getDeliveryInfo() {
        DeliveryInfo deliveryInfo = null;
        final String deliveryInfoValue = loadValue(KEY_DELIVERY_INFO);
        if (deliveryInfoValue != null) {
            deliveryInfo = getGsonInstance().fromJson(deliveryInfoValue, DeliveryInfo.class);
        }
        return deliveryInfo;
    }

    public void saveRegionalSettings(RegionalSettings regionalSettings) {
        final String regionalSettingsJson = getGsonInstance().toJson(regionalSettings);
        saveValue(KEY_REGIONAL_SETTINGS, regionalSettingsJson);
    }

    public RegionalSettings getRegionalSettings() {
        RegionalSettings regionalSettings = null;
        final String regionalSettingsValue = loadValue(KEY_REGIONAL_SETTINGS);
        if (regionalSettingsValue != null) {
            regionalSettings = getGsonInstance().fromJson(regionalSettingsValue, RegionalSettings.class);
        }
        return regionalSettings;
    }

    /**
     * Looks the row up with the key as its id. A missing row leaves value null, and so does a
     * SQLException, which is logged instead of thrown.
     */
    private String loadValue(String key) {
        String value = null;
        try {
            final SettingsDto appSettings = queryForId(key);
            if (appSettings != null) {
                value = appSettings.getValue();
            }
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
        return value;
    }

    /**
     * A new row object is built on every call. Because rows are found by key as id, createOrUpdate
     * overwrites the existing row for the key instead of adding a second one. A failure is only
     * logged, so the caller cannot tell whether the value was saved.
     */
    private void saveValue(String key, String value) {
        try {
            final SettingsDto appSettings = new SettingsDto();
            appSettings.setKey(key);
            appSettings.setValue(value);
            createOrUpdate(appSettings);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }

    /**
     * Deletes all rows, so every key saved here is removed at once while the table itself stays.
     */
    public void clear() {
        try {
            TableUtils.clearTable(getConnectionSource(), SettingsDto.class);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }

    /**
     * Takes NetworkUtility's default Gson so settings JSON uses that same Gson setup for writing
     * and reading.
     */
    private static Gson getGsonInstance() {
        if (gsonInstance == null) {
            gsonInstance = NetworkUtility.getDefaultGson();
        }
        return gsonInstance;
    }
}
