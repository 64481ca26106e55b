/*
 * Shows the top-level categories of a MenuFood as a list in main-menu mode. A FAB logs the
 * main-menu basket event and asks the listener to open the basket. The menu data comes from
 * setMenuFood before the view is built, or from saved state. The listener given to setListener is
 * also handed to the adapter, and its interface adds onCategorySelected to the base callbacks.
 */
package com.norneno.presentation.feature.menu.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.MenuFood;
import com.norneno.presentation.base.fragment.BaseMenuFragment;
import com.norneno.presentation.feature.menu.adapter.ParentCategoriesMenuAdapter;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.melnykov.fab.FloatingActionButton;

public class ParentCategoriesMenuFragment extends BaseMenuFragment {

    private static final String KEY_MENU_FOOD = "KEY_MENU_FOOD";

    private MenuFood menuFood;
    private Listener listener;

    public static ParentCategoriesMenuFragment getInstance() {
        return new ParentCategoriesMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class is always set up in main-menu mode here.
        super.onViewCreated(view, savedInstanceState, false);

        // Restored after the base call but before menuFood.getCategories below, which needs
        // menuFood from setMenuFood or from saved state.
        if(savedInstanceState != null) {
            menuFood = (MenuFood) savedInstanceState.getSerializable(KEY_MENU_FOOD);
        }

        NorneNoRecyclerView foodsRecyclerView = (NorneNoRecyclerView) view.findViewById(R.id.menu_recycler_view);
        foodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_to_basket);
        fab.attachToRecyclerView(foodsRecyclerView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasketEvents.goToBasketFromMainMenu(getActivity());
                if(listener != null) {
                    listener.onGoToBasket();
                }
            }
        });

        // The adapter gets the listener value of this moment, so setListener has to run before the
        // view is created for category rows to reach it; the FAB reads the field at click time.
        ParentCategoriesMenuAdapter adapter = new ParentCategoriesMenuAdapter(menuFood.getCategories(), listener);
        foodsRecyclerView.setAdapter(adapter);

        checkIsClosed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole menuFood is saved, matching the restore in onViewCreated.
        outState.putSerializable(KEY_MENU_FOOD, menuFood);
    }

    public void setMenuFood(MenuFood menuFood) {
        this.menuFood = menuFood;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener extends BaseMenuFragment.Listener {
        void onCategorySelected(CategoryFood categoryFood);
    }
}
