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
    private MenuItem searchItem;

    public static ChooseDistrictFragment getInstance(City city) {
        ChooseDistrictFragment fragment = new ChooseDistrictFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CITY, city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        City city = (City) getArguments().getSerializable(EXTRA_CITY);
        districts = city.getDistrictList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showDistricts(districts);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment is added over the city list, which stays attached and adds its own search
        // item first. Only this list's search is kept.
        menu.clear();
        inflater.inflate(R.menu.search_location, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                LocationsEvents.clickInSearchViewDistrict(getActivity());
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
                showDistricts(filterDistricts(newText));
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Case-insensitive match anywhere in the name. An empty query keeps every district.
     */
    private List<District> filterDistricts(String query) {
        List<District> filtered = new ArrayList<>();
        String lowerQuery = query.toLowerCase();
        for (District district : districts) {
            if (district.getName().toLowerCase().contains(lowerQuery)) {
                filtered.add(district);
            }
        }
        return filtered;
    }

    /**
     * Builds a new adapter on each call. An empty list shows the empty filter view.
     */
    private void showDistricts(List<District> districts) {
        recyclerView.setAdapter(new DistrictsAdapter(districts, listener));
    }

    @Override
    public MenuItem getSearchView() {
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
