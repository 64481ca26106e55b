/*
 * ORMLite row of the settings table with a string key as its primary key, so each key has at most
 * one row.
 */
package com.norneno.data.db.dto;

import com.norneno.data.db.dao.SettingsDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One setting: a fixed key and its object as JSON text.
 */
@DatabaseTable(tableName = "settings", daoClass = SettingsDao.class)
public class SettingsDto {

    /**
     * There is no getter for the key; it is only set before the row is saved.
     */
    @DatabaseField(columnName = "key", id = true)
    private String key;

    @DatabaseField(columnName = "value")
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
