/*
 * Robolectric tests for choosing a location. They cover the city list followed by the district
 * list, search filtering, the save dialog, lists that have only one entry, and going straight on
 * to the main screen when a location is saved. They also cover a forced new choice once the stub
 * server stops listing the saved location, and the dialogs shown for server error codes. The
 * helpers top, search and names all work on the fragment currently in R.id.frame_layout.
 * forcedNewChoice waits out the background refresh that detects a removed location.
 */
package com.norneno.presentation.feature.locations;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.host.AppHost;
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.activity.ChooseLocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import norneno.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseLocationJobTest {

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
    public void choosingCityAndDistrictReachesMainWithTheDistrictInTheDrawer() {
        host.openMenu();
        // openMenu has already chosen Kirovsky in Astrakhan. The drawer shows the district, and
        // the preferences hold city 1 and district 11.
        assertEquals("Kirovsky", ((TextView) host.current().findViewById(R.id.left_drawer_district)).getText());
        assertEquals(1, SharedPrefUtil.getCityId(host.current()));
        assertEquals(11, SharedPrefUtil.getDistrictId(host.current()));
    }

    @Test
    public void searchFiltersBothListsByNameAndBackCollapsesIt() {
        // No location is saved yet, so start lands on the city list.
        host.start();
        host.until(() -> host.shows("Volgograd"));
        // Search ignores case, so "VOLG" matches Volgograd.
        search("VOLG");
        assertEquals("Volgograd,", names());
        // A query that matches nothing empties the list, names returns "", and "Nothing found" is
        // shown.
        search("zz");
        assertEquals("", names());
        assertTrue(host.shows("Nothing found"));
        ((BaseLocationFragment) top()).getSearchItem().collapseActionView();
        host.settle();
        assertEquals("Astrakhan,Volgograd,", names());

        host.tap("Astrakhan");
        assertEquals("Choose your district", host.current().getTitle());
        // The query may match anywhere in a name. "ET" matches only Sovetsky, while "sov" below
        // matches both Sovetsky and Trusovsky.
        search("ET");
        assertEquals("Sovetsky,", names());
        // Back while the search is open only collapses the search and restores all districts; the
        // activity keeps running.
        host.current().onBackPressed();
        host.settle();
        assertFalse(host.current().isFinishing());
        assertFalse(((BaseLocationFragment) top()).getSearchItem().isActionViewExpanded());
        assertEquals("Kirovsky,Sovetsky,Trusovsky,", names());
        search("sov");
        assertEquals("Sovetsky,Trusovsky,", names());
        host.tap("Sovetsky");
        // Yes on the save dialog stores the district, and Sovetsky is id 12.
        host.tap("Yes");
        assertEquals(12, SharedPrefUtil.getDistrictId(host.current()));
    }

    @Test
    public void singleCityAndSingleDistrictSkipTheirListsAndTheSaveDialogComesOnce() {
        host.start();
        // Volgograd has a single district, so tapping it goes straight to the save dialog. No
        // keeps the user on the location screen.
        host.tap("Volgograd");
        host.tap("No");
        assertTrue(host.current() instanceof ChooseLocationActivity);
        host.tap("Volgograd");
        host.tap("Yes");
        host.until(() -> host.current() instanceof MainActivity);
        assertEquals("Central", ((TextView) host.current().findViewById(R.id.left_drawer_district)).getText());

        host.current().findViewById(R.id.change_location).performClick();
        // The location is removed while the new list is loading. With one city left, the city list
        // is skipped and the district list opens directly.
        StubServer.removeLocation(2);
        host.until(() -> host.shows("Sovetsky"));
        assertEquals("Choose your district", host.current().getTitle());
        host.home();
        // After going home, frame_layout must still hold just one list.
        assertEquals("no second district list", 1, ((ViewGroup) host.current().findViewById(R.id.frame_layout)).getChildCount());
        // No save dialog appears this time, and the tap goes straight to the main screen.
        host.tap("Sovetsky");
        host.until(() -> host.current() instanceof MainActivity);
        assertEquals("Sovetsky", ((TextView) host.current().findViewById(R.id.left_drawer_district)).getText());
    }

    @Test
    public void savedLocationGoesStraightOnAndALocationNoLongerServedForcesANewChoice() {
        host.openMenu();
        host.leave();
        // A saved location lets start open the main screen directly.
        assertTrue(host.start() instanceof MainActivity);
        host.leave();
        // Removing district 11, Kirovsky, makes the saved choice invalid.
        StubServer.removeLocation(11);
        forcedNewChoice();
        host.until(() -> host.shows("Astrakhan"));
        assertEquals("The list of locations has changed. Please choose your location again.",
                ShadowToast.getTextOfLatestToast());
        // The saved city is reset to -1, so the user must choose again.
        assertEquals(-1, SharedPrefUtil.getCityId(host.current()));
        host.tap("Astrakhan");
        // Only the two remaining Astrakhan districts are listed.
        assertEquals("Sovetsky,Trusovsky,", names());
        host.tap("Sovetsky");

        // with Astrakhan no longer listed, Volgograd's one district is chosen at once
        host.leave();
        // Removing Astrakhan leaves Volgograd alone, and its single district Central is taken
        // without a tap.
        StubServer.removeLocation(1);
        forcedNewChoice();
        host.until(() -> host.current() instanceof MainActivity
                && "Central".contentEquals(((TextView) host.current().findViewById(R.id.left_drawer_district)).getText()));
    }

    /** Starts with the saved location while the background refresh finds it gone; the next menu screen resets it. */
    private void forcedNewChoice() {
        // The city is read before start, so a changed city can be told apart from the saved one.
        int city = SharedPrefUtil.getCityId(RuntimeEnvironment.getApplication());
        host.start();
        // The refresh may finish before or after the main screen is up. The wait therefore accepts
        // the location screen, or a main screen with content once the reset flag is set or the
        // city has changed.
        host.until(() -> host.current() instanceof ChooseLocationActivity
                || host.current().getFragmentManager().findFragmentById(R.id.content_frame) != null
                && (SharedPrefUtil.isNeedForceUpdateLocation(host.current()) || SharedPrefUtil.getCityId(host.current()) != city));
        // If only the flag is set, moving to another menu screen is what applies the reset.
        if (SharedPrefUtil.isNeedForceUpdateLocation(host.current())) {
            ((MainActivity) host.current()).goToItem(LeftMenuItem.TYPE_ITEM.BASKET);
        }
    }

    @Test
    public void serverErrorCodesShowTheirDialogs() throws Exception {
        SharedPrefUtil.saveUserId(RuntimeEnvironment.getApplication(), 13);
        Activity launcher = host.start();
        host.until(() -> host.shows("Close"));
        // The stub server answers for user 13 with a blocked-user error.
        assertTrue(host.screen(), host.shows("User 13 is blocked"));
        host.tap("Close");
        // Close on the blocked dialog finishes the launcher, with no load error left behind it.
        assertTrue(launcher.isFinishing());
        assertFalse(host.shows("Loading error"));

        SharedPrefUtil.saveUserId(host.current(), 0);
        // Marking API v4 as unsupported makes the app ask the user to update.
        StubServer.setApiSupported("v4", false);
        host.start();
        host.until(() -> host.shows("This version of the app is no longer supported. Please update it."));
        host.find("Close").performClick();
        // The main looper is idled so the work posted by the click runs before the started intent
        // is read.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(host.current()).getNextStartedActivity();
        // Close opens the store page for the app's own package and leaves the activity running.
        assertEquals("https://play.google.com/store/apps/details?id=" + host.current().getPackageName(),
                String.valueOf(store.getData()));
        assertFalse(host.current().isFinishing());

        StubServer.setApiSupported("v4", true);
        // The API is supported again and a location is saved before firm 1 is switched off.
        host.leave();
        host.openMenu();
        host.leave();
        StubServer.setFirmOff(1, true);
        host.start();
        host.until(() -> host.shows("Ordering is switched off at the moment. Please try again later."));
        Activity main = host.current();
        host.tap("Close");
        // Close on the firm-off dialog finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorView() {
        // With the stub server stopped, the launcher's load fails and the progress view ends up
        // GONE.
        StubServer.stop();
        host.start();
        host.until(() -> host.shows("Loading error"));
        assertEquals(View.GONE, host.current().findViewById(R.id.progress_view).getVisibility());
    }

    private Fragment top() {
        return host.current().getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private void search(String query) {
        MenuItem item = ((BaseLocationFragment) top()).getSearchItem();
        // The action view is expanded first so the query reaches a live SearchView. Passing false
        // filters without submitting.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        host.settle();
    }

    /** The names the top list shows. */
    private String names() {
        ViewGroup list = (ViewGroup) top().getView().findViewById(R.id.location_recycler_view);
        StringBuilder out = new StringBuilder();
        // Only laid-out children are read, and nothing at all when the list is hidden. Each name
        // is followed by a comma, as in "Sovetsky,Trusovsky,".
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i)).getText()).append(',');
        }
        return out.toString();
    }
}
