/*
 * Lets the user pick a city and then a district, saving each choice and then handing off to
 * MainActivity. In onCreate a stored city and district pair skips selection entirely. Otherwise
 * onStart loads the location list through spiceManager and shows a city list, or, when only one
 * city comes back, goes straight to that city's districts. Picking a district saves it and either
 * starts MainActivity directly or first shows a save-location dialog, depending on a preference
 * flag. currentFragment tracks which list is on screen, so Back can first collapse that list's
 * search view.
 */
package com.norneno.presentation.feature.locations.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.norneno.R;
import com.norneno.analytics.eventprovider.LocationsEvents;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.locations.City;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.model.GetLocations;
import com.norneno.data.ws.request.GetLocationRequest;
import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.dialog.SaveLocationDialog;
import com.norneno.presentation.feature.locations.fragment.ChooseCityFragment;
import com.norneno.presentation.feature.locations.fragment.ChooseDistrictFragment;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

public class ChooseLocationActivity extends NorneNoBaseActivity {

    private ChooseCityFragment cityFragment;
    private BaseLocationFragment currentFragment;
    private View emptyView;
    private View progressView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChooseLocationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an application
        // or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is built; if it calls finish(), Android skips onStart, so the
        // location list is never requested.
        checkSavedLocationsInFastCache();
        setContentView(R.layout.activity_choose_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.choose_location_toolbar);
        setSupportActionBar(toolbar);
        emptyView = findViewById(R.id.error_loading_location);
        progressView = findViewById(R.id.progress_view);
    }

    private void checkSavedLocationsInFastCache() {
        int selectedCityId = SharedPrefUtil.getCityId(this);
        int selectedDistrictId = SharedPrefUtil.getDistrictId(this);
        // Selection is skipped only when both ids are non-negative. The city id is saved before a
        // district is picked, so a stored city 5 with district -1 sends the user through selection
        // again.
        if(selectedCityId > -1 && selectedDistrictId > -1){
            // The list is not fetched on this path, so location data is refreshed in the
            // background instead.
            UpdateDataService.startRefreshLocation(this);
            startMainActivity(selectedCityId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is requested only while no city or district fragment exists.
        if(currentFragment == null){
            refreshListCities();
        }
    }

    private void refreshListCities() {
        showProgress();
        // Hides the error view left by an earlier failed load while the request runs.
        emptyView.setVisibility(View.GONE);
        spiceManager.loadData(new GetLocationRequest(this), new ErrorLoadListener<GetLocations>(this){
            @Override
            public void onLoadingFailure(Exception exception) {
                super.onLoadingFailure(exception);
                // Only a SpiceException shows the error view; for any other exception this
                // callback just hides the progress view.
                if(exception instanceof SpiceException){
                    emptyView.setVisibility(View.VISIBLE);
                }
                hideProgress();
            }

            @Override
            public void onLoadingSuccess(GetLocations getLocations) {
                hideProgress();
                emptyView.setVisibility(View.GONE);
                List<City> cities = getLocations.getCities();
                // With exactly one city the city list is skipped, and addToHistory is false
                // because there is no city screen to return to. An empty list still goes to
                // addCityFragment.
                if(cities.size() == 1){
                    addDistrictFragment(false, cities.get(0));
                }else {
                    addCityFragment(cities);
                }
            }
        });
    }

    private void addCityFragment(List<City> cities) {
        cityFragment = ChooseCityFragment.getInstance(cities);
        getFragmentManager().beginTransaction()
                .add(R.id.frame_layout, cityFragment)
                .commitAllowingStateLoss();
        // Once this is non-null, onStart no longer reloads the list.
        currentFragment = cityFragment;
        cityFragment.setListener(new ChooseCityFragment.Listener() {
            @Override
            public void onSelectedCity(City city) {
                LocationsEvents.chosenCity(ChooseLocationActivity.this);
                addDistrictFragment(true, city);
            }
        });
    }

    private void addDistrictFragment(boolean addToHistory, final City city) {
        // The city id is saved right away; checkSavedLocationsInFastCache still needs a district
        // id before it skips selection.
        SharedPrefUtil.saveCityId(this, city.getId());

        DataBaseHelper.getInstance(this)
                .getSettingsDao()
                .savePaths(city.getPaths());

        // A sole district is chosen automatically: no fragment is shown and currentFragment is
        // left unchanged.
        if(city.getDistrictList().size() == 1){
            District district = city.getDistrictList().get(0);
            saveDistrict(district);
            goToMainActivity(city.getId());
        }else {
            final ChooseDistrictFragment districtFragment = ChooseDistrictFragment.getInstance(city);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, districtFragment);
            // The back stack is used only when coming from the city list, so Back pops back to the
            // cities.
            if(addToHistory){
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commitAllowingStateLoss();
            // Collapses the search view of the fragment being covered. It is skipped when this is
            // the first fragment shown.
            if(currentFragment != null){
                closeSearchView();
            }
            currentFragment = districtFragment;
            districtFragment.setListener(new ChooseDistrictFragment.Listener() {
                @Override
                public void onSelectedDistrict(District district) {
                    LocationsEvents.chosenDistrict(ChooseLocationActivity.this);
                    saveDistrict(district);
                    goToMainActivity(city.getId());
                }
            });
        }
    }

    private void saveDistrict(District district) {
        DataBaseHelper.getInstance(this)
                .getSettingsDao()
                .saveDistrict(district);
        SharedPrefUtil.saveDistrictId(this, district.getId());
    }

    private void goToMainActivity(final int cityId) {
        // When the flag is set, the activity moves on only through the dialog's positive click,
        // which also updates the flag through setNeedDialogSaveLocation.
        if(SharedPrefUtil.isNeedDialogSaveLocation(this)){
            showDialogSaveLocation(cityId);
        }else {
            startMainActivity(cityId);
        }
    }

    private void showDialogSaveLocation(final int cityId) {
        SaveLocationDialog dialog = new SaveLocationDialog(this);
        dialog.setListener(new SaveLocationDialog.Listener() {
            @Override
            public void onPositiveClick() {
                SharedPrefUtil.setNeedDialogSaveLocation(ChooseLocationActivity.this);
                startMainActivity(cityId);
            }
        });
        dialog.show();
    }

    /**
     * finish() removes this screen, so Back from MainActivity does not return here.
     */
    private void startMainActivity(int savedCityId) {
        UpdateDataService.startUpdateStatistic(this, savedCityId);
        MainActivity.startActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        if(currentFragment == null) {
            super.onBackPressed();
        } else if(!closeSearchView()){
            super.onBackPressed();
        }
    }

    /**
     * Returns true only if it collapsed an expanded search item, so callers can tell whether Back
     * was consumed.
     */
    private boolean closeSearchView() {
        MenuItem searchItem = currentFragment.getSearchItem();
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            MenuItemCompat.collapseActionView(searchItem);
            return true;
        }
        return false;
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
