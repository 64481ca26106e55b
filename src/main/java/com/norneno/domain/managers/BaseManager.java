/*
 * Lazily loads regional settings, delivery info and work time through the settings DAO and caches
 * each in this instance on first request. Subclasses read them through the getInstance methods.
 * The Context is used only on the call that loads the value; later calls return the cached object
 * and ignore it. Nothing here clears the fields, so a new manager instance is needed to see
 * updated database values.
 */
package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.delivery.WorkTime;
import com.norneno.data.dto.locations.District;

/**
 * Базовый класс с кешированием. Хранит в себе настройки, информацию о доставке и рабочее время,
 * загруженные из базы данных.
 */

abstract class BaseManager {

    private RegionalSettings regionalSettings;
    private DeliveryInfo deliveryInfo;
    private WorkTime workTime;

    /**
     * A null result from the DAO is not cached, so every later call queries the database again
     * until a value exists.
     */
    RegionalSettings getInstanceRegionalSettings(Context context) {
        if (regionalSettings == null)
            regionalSettings = getRegionalSettings(context);
        return regionalSettings;
    }

    DeliveryInfo getInstanceDeliveryInfo(Context context) {
        if (deliveryInfo == null)
            deliveryInfo = getDeliveryInfo(context);
        return deliveryInfo;
    }
    WorkTime getInstanceWorkTime(Context context) {
        if (workTime == null)
            workTime = getWorkTime(context);
        return workTime;
    }

    private RegionalSettings getRegionalSettings(Context context) {
        return DataBaseHelper.getInstance(context).getSettingsDao().getRegionalSettings();
    }

    private DeliveryInfo getDeliveryInfo(Context context) {
        return DataBaseHelper.getInstance(context).getSettingsDao().getDeliveryInfo();
    }

    /**
     * Work time is taken from the saved district. With no district this returns null, which
     * getInstanceWorkTime leaves uncached.
     */
    private WorkTime getWorkTime(Context context) {
        District district = DataBaseHelper.getInstance(context).getSettingsDao().getDistrict();
        return district == null ? null : district.getWorkTime();
    }
}
