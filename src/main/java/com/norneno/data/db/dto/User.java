/*
 * ORMLite row of the user table holding name, phone, email, promo code and discount as columns,
 * plus an Address object that is not a column. setData and getData map each TextDataModelName
 * constant to one field, sending address parts to the Address. Form code can therefore read and
 * write any field by its type alone.
 */
package com.norneno.data.db.dto;

import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user")
public class User {

    /**
     * Primary key, defaulting to 0. Two Users left at the default share the same key.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id = 0;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "phone")
    public String phone;

    @DatabaseField(columnName = "email")
    public String email;

    @DatabaseField(columnName = "promo_code")
    public String promoCode;

    @DatabaseField(columnName = "discount")
    public String discount;

    public Address address;

    public User() {
        address = new Address();
    }

    /**
     * A constant with no case here changes nothing. A null type throws NullPointerException from
     * the switch.
     */
    public void setData(TextDataModelName type, String text) {
        switch (type) {
            case NAME:
                name = text;
                break;
            case PHONE:
                phone = text;
                break;
            case EMAIL:
                email = text;
                break;
            case STREET:
                address.setStreet(text);
                break;
            case HOME:
                address.setHome(text);
                break;
            case BLOCK:
                address.setBlock(text);
                break;
            case ENTRANCE:
                address.setEntrance(text);
                break;
            case CODE:
                address.setCode(text);
                break;
            case FLOOR:
                address.setFloor(text);
                break;
            case APARTMENT:
                address.setApartment(text);
                break;
            case DISCOUNT:
                discount = text;
                break;
            case PROMO_CODE:
                promoCode = text;
                break;
        }
    }

    /**
     * Returns null for a constant with no case or for an unset field. For example, getData(STREET)
     * returns address.getStreet(), which is null until setData(STREET, ...) has run.
     */
    public String getData(TextDataModelName type) {
        String text = null;
        switch (type) {
            case NAME:
                text = name;
                break;
            case PHONE:
                text = phone;
                break;
            case EMAIL:
                text = email;
                break;
            case STREET:
                text = address.getStreet();
                break;
            case HOME:
                text = address.getHome();
                break;
            case BLOCK:
                text = address.getBlock();
                break;
            case ENTRANCE:
                text = address.getEntrance();
                break;
            case CODE:
                text = address.getCode();
                break;
            case FLOOR:
                text = address.getFloor();
                break;
            case APARTMENT:
                text = address.getApartment();
                break;
            case DISCOUNT:
                text = discount;
                break;
            case PROMO_CODE:
                text = promoCode;
                break;
        }
        return text;
    }
}
