/*
 * Keeps one Address row in the database through ORMLite and reads back the row whose id is 0. A
 * SQLException from either call is logged through CrashlyticsManager and not rethrown, so callers
 * never see a database failure.
 */
package com.norneno.data.db.dao;

import com.norneno.data.db.dto.Address;
import com.norneno.domain.managers.CrashlyticsManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class AddressDao extends BaseDaoImpl<Address, Integer> {

    public AddressDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Address.class);
    }

    /**
     * createOrUpdate inserts the address when no row has its id and otherwise updates that row. On
     * SQLException the write is lost after logging.
     */
    public void addAddress(Address address){
        try {
            createOrUpdate(address);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
    }

    /**
     * Returns null when no row has id 0 or the query fails.
     */
    public Address getAddress(){
        Address address = null;
        try {
            address = queryForId(0);
        } catch (SQLException e) {
            CrashlyticsManager.logThrowable(e);
        }
        return address;
    }
}
