/*
 * Shows the given cities in a list and narrows it to those whose names contain the search text.
 * The city list travels in the fragment arguments and is read back in onCreate. Every filter pass
 * builds a new CitiesAdapter over the matches and passes it the listener set through setListener.
 * The base class supplies recyclerView, searchItem and addSearchItem.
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
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.adapter.CitiesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List of cities with a search item in the options menu that filters the list by name.
 */
public class ChooseCityFragment extends BaseLocationFragment {

    private static final String EXTRA_CITIES = "EXTRA_CITIES";

    private List<City> cities;
    private Listener listener;

    public static ChooseCityFragment getInstance(List<City> cities) {
        ChooseCityFragment fragment = new ChooseCityFragment();
        Bundle args = new Bundle();
        // Copying into an ArrayList gives putSerializable a Serializable list, whatever List type
        // the caller passed. The arguments then survive the fragment being recreated.
        args.putSerializable(EXTRA_CITIES, new ArrayList<>(cities));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment and the search item
        // never appears.
        setHasOptionsMenu(true);
        // An unchecked cast that holds because getInstance is the only code shown that fills
        // EXTRA_CITIES, and it stores an ArrayList of City.
        cities = (List<City>) getArguments().getSerializable(EXTRA_CITIES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every name contains the empty query, so the first pass lists all cities.
        showFiltered("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        addSearchItem(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void onSearchOpened() {
        LocationsEvents.clickInSearchViewCity(getActivity());
    }

    @Override
    protected void showFiltered(String lowerQuery) {
        List<City> filtered = new ArrayList<>();
        // Only the city name is lowercased here, so the query must already be lowercase. For
        // example, "par" matches "Paris", but "Par" matches nothing.
        for (City city : cities) {
            if (city.getName().toLowerCase().contains(lowerQuery)) {
                filtered.add(city);
            }
        }
        // The listener is read when the adapter is built. setListener must therefore come before
        // onViewCreated, or the first list ignores clicks until the next filter pass.
        recyclerView.setAdapter(new CitiesAdapter(filtered, listener));
    }

    @Override
    public MenuItem getSearchItem() {
        return searchItem;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_choose_city;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSelectedCity(City city);
    }
}
