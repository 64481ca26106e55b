/*
 * ORMLite open helper for a SQLite database with three tables: settings, user and address.
 * getInstance hands out one lazily built helper under a synchronized lock, and each DAO getter
 * builds its DAO on first use and keeps it in a field. Creating the database makes the tables, and
 * an upgrade drops all three and creates them again, so stored rows are lost. SQL errors are
 * passed to CrashlyticsManager instead of being thrown.
 */
package com.norneno.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norneno.data.db.dao.AddressDao;
import com.norneno.data.db.dao.SettingsDao;
import com.norneno.data.db.dao.UserDao;
import com.norneno.data.db.dto.Address;
import com.norneno.data.db.dto.SettingsDto;
import com.norneno.data.db.dto.User;
import com.norneno.domain.managers.CrashlyticsManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * One helper for the whole process, bound to the application context.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "norneno.db";
    /**
     * Raising this number makes onUpgrade run, which wipes all three tables.
     */
    private static final int DATABASE_VERSION = 1;

    private static DataBaseHelper instance;

    private SettingsDao settingsDao;
    private UserDao userDao;
    private AddressDao addressDao;

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton holds no reference to
            // an activity.
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // If one create throws, the tables after it in this block are skipped and the error is
            // only logged.
            TableUtils.createTable(connectionSource, SettingsDto.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Address.class);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, such as a table that does not exist.
            TableUtils.dropTable(connectionSource, SettingsDto.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Address.class, true);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
        // Runs after the drops even if one of them threw.
        onCreate(database, connectionSource);
    }

    /**
     * The DAOs are created once and kept. A failure is logged and gives null.
     */
    public SettingsDao getSettingsDao() {
        if (settingsDao == null) {
            try {
                settingsDao = getDao(SettingsDto.class);
            } catch (SQLException e) {
                CrashlyticsManager.logThrowable(e);
            }
        }
        return settingsDao;
    }

    /**
     * Built directly on the connection source instead of through getDao. Like the other getters,
     * it stays null after a failure, so the next call tries again.
     */
    public UserDao getUserDao() {
        if (userDao == null) {
            try {
                userDao = new UserDao(getConnectionSource());
            } catch (SQLException e) {
                CrashlyticsManager.logThrowable(e);
            }
        }
        return userDao;
    }

    public AddressDao getAddressDao() {
        if (addressDao == null) {
            try {
                addressDao = getDao(Address.class);
            } catch (SQLException e) {
                CrashlyticsManager.logThrowable(e);
            }
        }
        return addressDao;
    }
}
