package com.norneno.presentation.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.norneno.R;
import com.norneno.uikit.recyclerlist.DividerItemDecoration;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;

/**
 * Subclass layouts must contain a NorneNoRecyclerView with id location_recycler_view and a
 * location_empty_filter view.
 */
public abstract class BaseLocationFragment extends BaseFragment {

    protected NorneNoRecyclerView recyclerView;
    protected MenuItem searchItem;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (NorneNoRecyclerView) view.findViewById(R.id.location_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(view.findViewById(R.id.location_empty_filter));
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider_location, null);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Sets the title each time the menu is prepared, so it is restored after the menu is
        // rebuilt.
        getActivity().setTitle(getTitleResId());
    }

    /**
     * Adds the search item: opening it calls onSearchOpened, and each typed text shows the list
     * filtered by it. Collapsing clears the text, so the whole list comes back.
     */
    protected void addSearchItem(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_location, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                onSearchOpened();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                showFiltered(newText.toLowerCase());
                return true;
            }
        });
    }

    protected abstract void onSearchOpened();

    /**
     * Shows the items whose name holds the query anywhere, in a new adapter; an empty query keeps
     * every item, and an empty result shows the empty filter view.
     */
    protected abstract void showFiltered(String lowerQuery);

    public abstract MenuItem getSearchItem();

    protected abstract int getTitleResId();
}
