/*
 * Checks the saved city and district ids against a fresh GetLocations payload. checkActual leads
 * to checkActualCity and then to checkActualDistrict. Each match that is found is written back to
 * shared preferences and the settings database. Any missing id or failed lookup only raises the
 * force-update flag, which this class never resets.
 */
package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.locations.City;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.model.GetLocations;

import java.util.List;

/**
 * Класс работы с валидацией локаций.
 */
@SuppressWarnings("unused")
public class LocationsManager {

    private GetLocations locations;

    @SuppressWarnings("WeakerAccess")
    public LocationsManager(GetLocations locations) {
        this.locations = locations;
    }

    /**
     * Проверка актуальности текущих местоположений.
     * @param context контекст.
     */
    public void checkActual(Context context) {
        int oldCityId = SharedPrefUtil.getCityId(context);
        int oldDistrictId = SharedPrefUtil.getDistrictId(context);

        // -1 means no location was ever saved, so there is nothing to match and a forced update is
        // requested.
        if (oldCityId == -1 || oldDistrictId == -1)
            setNeedForcedUpdate(context);
        else
            checkActualCity(context, oldCityId, oldDistrictId);
    }

    /**
     * Поиск актуального города.
     * @param context контекст.
     * @param oldCityId старый id.
     * @param oldDistrictId старый id дистрикта.
     */
    private void checkActualCity(Context context, int oldCityId, int oldDistrictId) {
        // Linear search that takes the first city with the same id, or null if none matches.
        City city = getNewCity(locations.getCities(), oldCityId);
        if (city == null)
            setNeedForcedUpdate(context);
        else {
            // Rewrites the same id and stores this city's image paths before the district is
            // checked. These writes persist even when the district later turns out to be missing.
            SharedPrefUtil.saveCityId(context, city.getId());
            DataBaseHelper.getInstance(context).getSettingsDao().savePaths(city.getPaths());

            checkActualDistrict(context, city, oldDistrictId);
        }
    }

    private City getNewCity(List<City> cities, int oldCityId) {
        City city = null;
        for (City cityTemp : cities) {
            if (cityTemp.getId() == oldCityId) {
                city = cityTemp;
                break;
            }
        }

        return city;
    }

    private void checkActualDistrict(Context context, City city, int oldDistrictId) {
        // A matching district is also saved to the database because BaseManager reads work time
        // from the stored district.
        for (District district : city.getDistrictList()) {
            if (district.getId() == oldDistrictId) {
                SharedPrefUtil.saveDistrictId(context, district.getId());
                // Сохраняем в базу данных выбранный район, из него берется рабочее время
                DataBaseHelper.getInstance(context).getSettingsDao().saveDistrict(district);
                return;
            }
        }

        // Reached only when no district in the city matches the saved id.
        setNeedForcedUpdate(context);
    }

    private void setNeedForcedUpdate(Context context) {
        SharedPrefUtil.setNeedForceUpdateLocation(context, true);
    }

}
