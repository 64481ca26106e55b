package com.norneno.data.db.dao;

import android.content.Context;

import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.db.dto.Address;
import com.norneno.data.db.dto.User;
import com.norneno.domain.managers.CrashlyticsManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * The user row has no address column, so the address is saved and read through AddressDao.
 */
public class UserDao extends BaseDaoImpl<User, Integer> {

    public UserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, User.class);
    }

    /**
     * SQL errors are logged and swallowed, like in AddressDao.
     */
    public void addUser(Context context, User user) {
        try {
            createOrUpdate(user);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
        DataBaseHelper.getInstance(context).getAddressDao().addAddress(user.address);
    }

    /**
     * Never null: with no stored row a new empty user is returned, so the form can fill it.
     */
    public User getUser(Context context) {
        User user = null;
        try {
            user = queryForId(0);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
        if (user == null) {
            user = new User();
        }
        Address address = DataBaseHelper.getInstance(context).getAddressDao().getAddress();
        if (address != null) {
            user.address = address;
        }
        return user;
    }
}
