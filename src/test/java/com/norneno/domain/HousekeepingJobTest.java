/*
 * Robolectric tests of the app's background work: push registration after a location choice, token
 * refresh, statistic updates, push notifications with their tap or swipe, and the data clearing
 * done at start after an old version. Services are driven by hand: started intents are drained,
 * and each is run as UpdateDataService until it stops itself. StubServer records every
 * registration, and analytics are checked through log lines under the AnalyticsTracker tag.
 */
package com.norneno.domain;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.ws.services.NorneNoGcmListenerService;
import com.norneno.data.ws.services.NorneNoInstanceIDService;
import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.host.AppHost;
import com.norneno.presentation.feature.locations.activity.ChooseLocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.utils.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HousekeepingJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void locationChoiceRegistersAndTappedPushOpensLocationScreen() throws Exception {
        host.openMenu();
        // Registration runs in the background, so the test idles until StubServer has one.
        AppHost.idleUntil(() -> registrations().size() == 1);
        // Entries read user id, firm id, token. The first registration gets user id 100 back, and
        // the app stores it.
        assertEquals("[100/1/]", registrations().toString());
        assertEquals(100, SharedPrefUtil.getUserId(app));
        // Choosing a city and then a district logs both screens and both events.
        assertTrue(tracked().containsAll(List.of("Screen: ChooseCity", "Screen: ChooseDistrict",
                "Event: Locations / Chosen City /  / 0", "Event: Locations / Chosen District /  / 0")));

        // Changing the location to another city registers again, this time with firm 2.
        host.current().findViewById(R.id.change_location).performClick();
        host.until(() -> host.current() instanceof ChooseLocationActivity && host.shows("Volgograd"));
        host.tap("Volgograd");
        AppHost.idleUntil(() -> registrations().size() == 2);
        assertEquals("[100/1/, 100/2/]", registrations().toString());

        // The notification's title is the app name, and its text is the push message.
        Notification notification = push("Two pizzas for one");
        assertEquals("NorneNo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Two pizzas for one", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing the tap intent starts ChooseLocationActivity; after settling, the app is on
        // MainActivity.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(ChooseLocationActivity.class.getName(),
                shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(host.settle() instanceof MainActivity);
        assertTrue(tracked().containsAll(List.of("Event: Push / Received Push /  / 0", "Event: Push / Click Push /  / 0")));
    }

    @Test
    public void registrationIsResentOnlyOnCityChangeMissingUserIdOrForceAndRetriedAfterFailure() {
        // City 1 with no user id yet registers as 100/1. The same city again sends nothing, and a
        // token refresh resends anyway. City 2 then sends. Resetting the user id to 0 makes the
        // same city 2 send again, and this registration returns user id 101.
        SharedPrefUtil.saveCityId(app, 1);
        updateStatistic(1);
        updateStatistic(1);
        refreshToken();
        updateStatistic(2);
        SharedPrefUtil.saveUserId(app, 0);
        updateStatistic(2);
        assertEquals("[100/1/, 100/1/, 100/2/, 101/2/]", registrations().toString());
        assertEquals(101, SharedPrefUtil.getUserId(app));

        // With firm 1 off, the registration fails and is not recorded. The next call for city 1 is
        // still sent, so a failed registration is not treated as sent.
        StubServer.setFirmOff(1, true);
        updateStatistic(1);
        StubServer.setFirmOff(1, false);
        updateStatistic(1);
        assertEquals("[100/1/, 100/1/, 100/2/, 101/2/, 101/1/]", registrations().toString());

        // With no city (-1), a token refresh starts no registration.
        SharedPrefUtil.saveCityId(app, -1);
        refreshToken();
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void newPushReplacesShownOneAndDismissalIsRecordedWithoutOpening() throws Exception {
        // A second push replaces the first instead of adding another notification.
        push("First");
        Notification notification = push("Second");
        assertEquals(1, notifications().getActiveNotifications().length);
        assertEquals("Second", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The delete intent logs only a swipe event and opens no screen.
        notification.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(tracked().contains("Event: Push / Swipe Push /  / 0"));
        assertFalse(tracked().contains("Event: Push / Click Push /  / 0"));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void startAfterOldVersionClearsLocationSettingsAndCache() {
        // Opening the menu leaves the locations response in the cache dir.
        host.openMenu();
        assertTrue(cached());
        // A saved version of 118 makes the next start clear data. Pre-order mode is turned on so
        // the test can see it reset too.
        SharedPrefUtil.updateVersionApp(app, 118);
        SettingsPrefs.setIsPreOrderMode(app, true);

        // Reruns application start, which does the clearing in the background.
        app.onCreate();
        AppHost.idleUntil(() -> !cached());
        endMigration();
        assertEquals(-1, SharedPrefUtil.getCityId(app));
        assertEquals(-1, SharedPrefUtil.getDistrictId(app));
        assertNull(DataBaseHelper.getInstance(app).getSettingsDao().getDistrict());
        assertEquals(210, SharedPrefUtil.getSavedAppVersion(app));
        assertFalse(SettingsPrefs.isPreOrderMode(app));
        // With no location stored, the app opens on the location chooser, which lists cities
        // again.
        assertTrue(host.start() instanceof ChooseLocationActivity);
        assertTrue(host.shows("Astrakhan"));
    }

    @Test
    public void migrationClearsOnlyBeforeVersion119AndReadsOldStatisticVersion() {
        SharedPrefUtil.saveCityId(app, 1);
        SharedPrefUtil.saveDistrictId(app, 11);
        // Version 119 keeps the location, and the saved version moves to the running one, 210.
        SharedPrefUtil.updateVersionApp(app, 119);
        restartApp();
        assertEquals(1, SharedPrefUtil.getCityId(app));
        assertEquals(210, SharedPrefUtil.getSavedAppVersion(app));

        // A saved version of 0 with no other record keeps the location.
        SharedPrefUtil.updateVersionApp(app, 0);
        restartApp();
        assertEquals(1, SharedPrefUtil.getCityId(app));

        SharedPrefUtil.updateVersionApp(app, 0);
        // With a saved version of 0, the old version is read from the StatisticManager
        // preferences. 100 is below 119, so the location is cleared.
        app.getSharedPreferences("StatisticManager", Context.MODE_PRIVATE).edit().putInt("app_version", 100).apply();
        restartApp();
        assertEquals(-1, SharedPrefUtil.getCityId(app));
        assertEquals(210, SharedPrefUtil.getSavedAppVersion(app));
    }

    private void restartApp() {
        app.onCreate();
        endMigration();
    }

    /** Runs the delayed stop of the migration's spice manager. */
    private static void endMigration() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private void updateStatistic(int cityId) {
        UpdateDataService.startUpdateStatistic(app, cityId);
        runStartedServices();
    }

    private void refreshToken() {
        // Creates and starts the token service once, then runs any UpdateDataService intent it
        // started.
        Robolectric.buildService(NorneNoInstanceIDService.class).create().startCommand(0, 1);
        runStartedServices();
    }

    /**
     * Each started intent is run as UpdateDataService, and the test waits until that service stops
     * itself before taking the next one. The loop ends when no started intent is left.
     */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            final Service service = Robolectric.buildService(UpdateDataService.class, intent).create().startCommand(0, 1).get();
            AppHost.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        }
    }

    private Notification push(String message) {
        // The listener gets sender and message extras; the first active notification is returned.
        host.runService(new Intent(app, NorneNoGcmListenerService.class).putExtra("from", "sender").putExtra("message", message));
        return notifications().getActiveNotifications()[0].getNotification();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Formats each recorded registration as user_id/firm_id/token.
     */
    private static List<String> registrations() {
        List<String> result = new ArrayList<>();
        for (com.google.gson.JsonObject registration : StubServer.getRegistrations()) {
            result.add(registration.get("user_id").getAsInt() + "/" + registration.get("firm_id").getAsInt() + "/"
                    + registration.get("token").getAsString());
        }
        return result;
    }

    private static List<String> tracked() {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsTracker")) {
            result.add(item.msg);
        }
        return result;
    }

    /**
     * True while some cache file name contains getLocations; a missing cache dir counts as empty.
     */
    private boolean cached() {
        String[] names = app.getCacheDir().list();
        for (String name : names == null ? new String[0] : names) {
            if (name.contains("getLocations")) {
                return true;
            }
        }
        return false;
    }
}
