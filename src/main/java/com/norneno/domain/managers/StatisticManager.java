/*
 * Registers this device's push token with the backend, together with the current city and user id.
 * It keeps what was last sent successfully in a private preferences file, so later calls can skip
 * or reuse it. run chooses one of three paths: resend the stored token, fetch a new GCM token, or
 * send an empty token when Google Play services are missing. Every path that sends ends in
 * sendToken. sendToken calls the API and stores the token, city, app version and server-returned
 * user id only when the answer reports success. The token and API calls return their results
 * directly, so run blocks its caller until they finish.
 */
package com.norneno.domain.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.ws.API;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.data.ws.model.GetSendStatic;
import com.norneno.domain.utility.DomainUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class StatisticManager extends BaseManager {

    private static final String CITY_REG_ID = "city_id";
    private static final String REG_ID = "registration_id";
    private static final String APP_VERSION = "app_version";
    private static final String DEFAULT_PUSH_TOKEN = "";

    private Context context;
    private SharedPreferences preferences;

    public StatisticManager(Context context) {
        this.context = context;
        preferences = getGCMPreferences(context);
    }

    /**
     * With Play services, a stored non-empty token and an unchanged app version mean the stored
     * token is resent; any other case requests a new token. Without Play services, an empty token
     * is sent only when forced or when city or user changed. An empty stored token alone sends
     * nothing. Example: stored token "", same city, user id 5, not forced, Play services present,
     * so a new token is requested.
     */
    public void run(int city_id, boolean isForce) {

        String oldPushToken = preferences.getString(REG_ID, null);
        boolean isNeedUpdate = isForce || isChangedData(city_id);// обновить токен если изменился город или пользователь

        // An empty token was saved after a failed token request, so it counts as none.
        if (TextUtils.isEmpty(oldPushToken) || isNeedUpdate) {
            if (!isExistsGooglePlayServices()) {
                if (isNeedUpdate) sendToken(DEFAULT_PUSH_TOKEN, city_id);
            } else {
                if (!TextUtils.isEmpty(oldPushToken) && !isChangeAppVersion()) {
                    sendToken(oldPushToken, city_id);
                } else {
                    registrationPushToken(city_id);
                }
            }
        }
    }

    /**
     * проверка изменения пользователя и текущего города
     */
    private boolean isChangedData(int city_id) {
        // -1 is the value when nothing was saved, so the first run counts as a city change unless
        // city_id is itself -1.
        int oldCityId = preferences.getInt(CITY_REG_ID, -1);
        int userId = SharedPrefUtil.getUserId(context);
        boolean isChangedCity = oldCityId != city_id;
        // A user id of 0 always forces an update; sendToken then saves the id the server returns,
        // which stops this on later runs.
        return isChangedCity || userId == 0;
    }

    private boolean isExistsGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    private boolean isChangeAppVersion() {
        // 0 is returned when nothing was saved, so the first run differs from any non-zero current
        // version code and triggers a fresh token request.
        int oldVersion = preferences.getInt(APP_VERSION, 0);
        int currentVersion = DomainUtils.getCurrentAppVersionCode(context);
        return oldVersion != currentVersion;
    }

    private void registrationPushToken(int city_id) {
        try {
            String regId = InstanceID.getInstance(context).getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            sendToken(regId, city_id);
        } catch (IOException ex) {
            // The city and user id are still sent with an empty token; on success that empty token
            // is what gets stored.
            sendToken(DEFAULT_PUSH_TOKEN, city_id);
        }
    }

    private void sendToken(String token, int city_id) {
        // Chain id and zone come from app resources and select which API endpoint is used.
        final int chainId = context.getResources().getInteger(R.integer.chain_id);
        final String zone = context.getResources().getString(R.string.zone);
        API api = NetworkUtility.getDefaultApi(context, chainId, zone);
        int userId = SharedPrefUtil.getUserId(context);
        try {
            GetSendStatic answer = api.getSendStatic(userId, city_id, token);
            // State is saved only on a successful answer. After a failure or an exception nothing
            // is persisted, so the next run repeats the same decision.
            if (answer.isSuccess()) {
                saveInfo(token, city_id);
                SharedPrefUtil.saveUserId(context, answer.getUserId());
            }
        } catch (Exception e) {
            // Any exception, including network errors, is logged and swallowed; run never sees it.
            CrashlyticsManager.logThrowable(e);
        }
    }

    private void saveInfo(String regId, int city_id) {
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so the next run reads the new values.
        preferences.edit()
                .putString(REG_ID, regId)
                .putInt(CITY_REG_ID, city_id)
                .putInt(APP_VERSION, DomainUtils.getCurrentAppVersionCode(context))
                .apply();
    }

    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("StatisticManager", Context.MODE_PRIVATE);
    }

    @Deprecated
    public int getOldVersionApp() {
        // Reads the same stored version code that isChangeAppVersion compares against.
        return preferences.getInt(APP_VERSION, 0);
    }
}
