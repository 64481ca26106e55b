/*
 * ORMLite-mapped delivery address row with seven nullable text columns and an integer primary key.
 * The id starts at 0 and has no setter, so every instance maps to the same primary key.
 */
package com.norneno.data.db.dto;

import com.norneno.data.db.dao.AddressDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user's delivery address. Like User, it always uses the row with id 0.
 */
@DatabaseTable(tableName = "address", daoClass = AddressDao.class)
public class Address {

    /**
     * Assigned id, not generated: the value 0 is written as it is.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id = 0;

    /**
     * All address parts are strings, so values such as home, block or floor keep letters and
     * leading zeros exactly as typed.
     */
    @DatabaseField(columnName = "street")
    private String street;

    @DatabaseField(columnName = "home")
    private String home;

    @DatabaseField(columnName = "block")
    private String block;

    @DatabaseField(columnName = "entrance")
    private String entrance;

    @DatabaseField(columnName = "code")
    private String code;

    @DatabaseField(columnName = "floor")
    private String floor;

    @DatabaseField(columnName = "apartment")
    private String apartment;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }
}
