/*
 * Shows the districts of one city and narrows them by name as the user searches. The whole City
 * goes into the arguments, and onCreate keeps only its district list. Each filter pass builds a
 * new DistrictsAdapter over the matches, passing the listener set through setListener. Unlike the
 * city list, the options menu is cleared before this fragment adds its search item.
 */
package com.norneno.presentation.feature.locations.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.analytics.eventprovider.LocationsEvents;
import com.norneno.data.dto.locations.City;
import com.norneno.data.dto.locations.District;
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.adapter.DistrictsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the districts of one city with a search item in the options menu that filters the list
 * by name.
 */
public class ChooseDistrictFragment extends BaseLocationFragment {

    private static final String EXTRA_CITY = "EXTRA_CITY";

    private List<District> districts;
    private Listener listener;

    public static ChooseDistrictFragment getInstance(City city) {
        ChooseDistrictFragment fragment = new ChooseDistrictFragment();
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so City must implement it for this to compile. The
        // city then survives the fragment being recreated.
        args.putSerializable(EXTRA_CITY, city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below is never called, and neither the clear nor this
        // list's search item happens.
        setHasOptionsMenu(true);
        City city = (City) getArguments().getSerializable(EXTRA_CITY);
        // The district list is read from the City rebuilt out of the arguments; filtering only
        // reads it and never changes it.
        districts = city.getDistrictList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every name contains the empty query, so the first pass lists all districts of the city.
        showFiltered("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment is added over the city list, which stays attached and adds its own search
        // item first. Only this list's search is kept.
        menu.clear();
        addSearchItem(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void onSearchOpened() {
        LocationsEvents.clickInSearchViewDistrict(getActivity());
    }

    @Override
    protected void showFiltered(String lowerQuery) {
        List<District> filtered = new ArrayList<>();
        for (District district : districts) {
            // Only the district name is lowercased, so the query must arrive lowercase. For
            // example, "nor" matches "North", but "Nor" matches nothing.
            if (district.getName().toLowerCase().contains(lowerQuery)) {
                filtered.add(district);
            }
        }
        // The listener is captured here, so setListener must be called before the view is created
        // for the first list to report a choice.
        recyclerView.setAdapter(new DistrictsAdapter(filtered, listener));
    }

    @Override
    public MenuItem getSearchItem() {
        return searchItem;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_choose_district;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSelectedDistrict(District district);
    }
}
