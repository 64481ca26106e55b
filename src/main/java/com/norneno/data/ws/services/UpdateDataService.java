/*
 * IntentService that handles two background jobs: a statistics update for a city, which can be
 * forced, and a refresh of the locations list. The static start helpers build explicit intents
 * carrying the matching action and extras, and onHandleIntent dispatches on that action. The
 * location refresh calls the API directly and hands any non-error answer to LocationsManager.
 */
package com.norneno.data.ws.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.ws.API;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.data.ws.model.GetLocations;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.domain.managers.LocationsManager;
import com.norneno.domain.managers.StatisticManager;

public class UpdateDataService extends IntentService {

    private static final String ACTION_UPDATE_STATISTIC = "ACTION_UPDATE_STATISTIC";
    private static final String EXTRA_CITY_ID = "EXTRA_CITY_ID";
    private static final String EXTRA_FORCE_UPDATE = "EXTRA_FORCE_UPDATE";
    private static final String ACTION_UPDATE_LOCATIONS = "ACTION_UPDATE_LOCATIONS";

    public static void startForceUpdateStatistic(Context context, int cityId) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.setAction(ACTION_UPDATE_STATISTIC);
        intent.putExtra(EXTRA_CITY_ID, cityId);
        // Only the forced variant puts this extra; the plain variant leaves it out, and
        // onHandleIntent then reads false.
        intent.putExtra(EXTRA_FORCE_UPDATE, true);
        context.startService(intent);
    }

    public static void startUpdateStatistic(Context context, int cityId) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.setAction(ACTION_UPDATE_STATISTIC);
        intent.putExtra(EXTRA_CITY_ID, cityId);
        context.startService(intent);
    }

    public static void startRefreshLocation(Context context) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.setAction(ACTION_UPDATE_LOCATIONS);
        context.startService(intent);
    }

    public UpdateDataService() {
        super(UpdateDataService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and empty actions are ignored, and unknown actions fall through to default
        // and do nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case ACTION_UPDATE_STATISTIC: {
                    // A missing city id falls back to 0.
                    int cityId = intent.getIntExtra(EXTRA_CITY_ID, 0);
                    boolean isForce = intent.getBooleanExtra(EXTRA_FORCE_UPDATE, false);
                    new StatisticManager(this).run(cityId, isForce);
                }
                break;
                case ACTION_UPDATE_LOCATIONS:
                    updateLocations();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateLocations() {

        int chainId = getResources().getInteger(R.integer.chain_id);
        String zone = getResources().getString(R.string.zone);

        // A separate API instance is built here from the same chain id and zone resources, so the
        // call runs synchronously on this service's worker thread.
        API api = NetworkUtility.getDefaultApi(this, chainId, zone);

        int userId = SharedPrefUtil.getUserId(this);

        try {
            // A timestamp of 0 is sent, the same value a BaseRequest sends when setTimestamp was
            // never called.
            GetLocations locations = api.getLocations(userId, 0);
            if (!locations.isError()) {
                LocationsManager locationsManager = new LocationsManager(locations);
                locationsManager.checkActual(this);
            }
        } catch (Exception e) {
            // Any exception, from the network call or from checkActual, is logged here and not
            // rethrown, so the intent ends without a retry.
            CrashlyticsManager.logThrowable(e);
        }
    }
}
