package com.norneno.presentation.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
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

    public abstract MenuItem getSearchView();

    protected abstract int getTitleResId();
}
