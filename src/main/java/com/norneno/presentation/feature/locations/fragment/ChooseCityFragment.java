package com.norneno.presentation.feature.locations.fragment;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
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
    private MenuItem searchItem;

    public static ChooseCityFragment getInstance(List<City> cities) {
        ChooseCityFragment fragment = new ChooseCityFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CITIES, new ArrayList<>(cities));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        cities = (List<City>) getArguments().getSerializable(EXTRA_CITIES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCities(cities);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_location, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                LocationsEvents.clickInSearchViewCity(getActivity());
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        // Collapsing clears the query, which reports an empty text and so shows the whole list
        // again.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                showCities(filterCities(newText));
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Case-insensitive match anywhere in the name. An empty query keeps every city.
     */
    private List<City> filterCities(String query) {
        List<City> filtered = new ArrayList<>();
        String lowerQuery = query.toLowerCase();
        for (City city : cities) {
            if (city.getName().toLowerCase().contains(lowerQuery)) {
                filtered.add(city);
            }
        }
        return filtered;
    }

    /**
     * Builds a new adapter on each call. An empty list shows the empty filter view.
     */
    private void showCities(List<City> cities) {
        recyclerView.setAdapter(new CitiesAdapter(cities, listener));
    }

    @Override
    public MenuItem getSearchView() {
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
