/*
 * When the instance ID token is refreshed, this forces a statistics update for the stored city
 * through UpdateDataService. Nothing is started while the stored city id is -1.
 */
package com.norneno.data.ws.services;

import com.norneno.data.SharedPrefUtil;
import com.google.android.gms.iid.InstanceIDListenerService;

public class NorneNoInstanceIDService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        int cityId = SharedPrefUtil.getCityId(this);
        if (cityId != -1) {
            UpdateDataService.startForceUpdateStatistic(this, cityId);
        }
    }
}
