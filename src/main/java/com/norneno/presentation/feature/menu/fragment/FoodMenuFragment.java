/*
 * Shows the foods of one sub-category as a flat list under a toolbar titled with the sub-category
 * name, and the back button finishes the hosting activity. setFoods must provide the list and
 * title before the view is built, and onSaveInstanceState and onViewCreated carry them across
 * recreation. Row actions change counts, the chosen parameter or ingredients on the food and the
 * application-wide basket, then redraw the list. Plus and minus are refused while the shop is
 * closed outside pre-order mode, and the FAB asks the listener to open the basket.
 */
package com.norneno.presentation.feature.menu.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.Food;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.menu.MapperCartItemInFood;
import com.norneno.presentation.base.fragment.BaseFragment;
import com.norneno.presentation.feature.ingredient.dialog.ChooseIngredientsDialog;
import com.norneno.presentation.feature.menu.adapter.FoodMenuAdapter;
import com.norneno.presentation.feature.menu.dialog.ChooseFoodParametersDialog;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.presentation.utils.SettingsPrefs;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.norneno.uikit.snakbar.ExtendedSnackBar;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class FoodMenuFragment extends BaseFragment {

    private static final String KEY_FOODS = "KEY_FOODS";
    private static final String KEY_TITLE = "KEY_TITLE";

    public static final String TAG = FoodMenuFragment.class.getCanonicalName();

    /**
     * Optional; the FAB click checks it for null at click time.
     */
    private Listener listener;
    private ArrayList<Food> foods;
    private String title;

    /**
     * Basket taken from the application object in onCreate, so the application must be a Globals
     * for that cast to hold.
     */
    private Basket basket;
    private FoodMenuAdapter adapter;
    private MapperCartItemInFood mapperCartItemInFood = new MapperCartItemInFood();
    private DeliveryManager deliveryManager = new DeliveryManager();

    public static FoodMenuFragment getInstance() {
        return new FoodMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here, before the view exists, so it is ready for any row click or onResume.
        basket = ((Globals)getActivity().getApplication()).getBasket();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the food list and title before the toolbar and the adapter below use them.
        if(savedInstanceState != null) {
            foods = (ArrayList<Food>) savedInstanceState.getSerializable(KEY_FOODS);
            title = savedInstanceState.getString(KEY_TITLE);
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.food_menu_toolbar);
        toolbar.setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        NorneNoRecyclerView foodMenuRecyclerView = (NorneNoRecyclerView) view.findViewById(R.id.food_menu_recycler_view);
        foodMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_to_basket);
        fab.attachToRecyclerView(foodMenuRecyclerView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always logs the sub-menu basket event, unlike the mode-dependent choice in
                // CategoriesMenuFragment.
                BasketEvents.goToBasketFromSubMenu(getActivity());

                if(listener != null) {
                    listener.onGoToBasket();
                }
            }
        });

        // The callbacks below read the adapter field, and this statement assigns it before any row
        // can be clicked.
        adapter = new FoodMenuAdapter(foods, new FoodItemView.Listener() {
            @Override
            public void onPlusClick(Food food) {
                // Refused only when the shop is reported not working and pre-order mode is off.
                if(deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
                    showMessage(R.string.error_shop_closed);
                } else {
                    FoodItemEvents.addFoodItemInMenu(getActivity());
                    // The count is raised on the food's chosen parameter, and the changed food is
                    // passed to the basket.
                    food.getChosenParameter().incCount();
                    basket.addFoodItem(food);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMinusClick(Food food) {
                if (deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
                    showMessage(R.string.error_shop_closed);
                } else {
                    // At a count of zero the click is ignored, which keeps the count from going
                    // negative here.
                    if (food.getChosenParameter().getCount() > 0) {
                        FoodItemEvents.removeFoodItemInMenu(getActivity());
                        food.getChosenParameter().decCount();
                        // Removal also goes through addFoodItem, with the lowered count.
                        basket.addFoodItem(food);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onClickShowingIngredients(final Food food) {
                showingIngredientsDialog(food);
            }

            @Override
            public void onClickShowingParameters(final Food food) {
                showingParametersDialog(food);
            }
        });

        foodMenuRecyclerView.setAdapter(adapter);
    }

    /**
     * The selected index becomes the chosen parameter, so later plus and minus clicks act on that
     * parameter's count.
     */
    private void showingParametersDialog(final Food food) {
        final ChooseFoodParametersDialog dialog = new ChooseFoodParametersDialog(getActivity(), food.getParameters());
        dialog.setListener(new ChooseFoodParametersDialog.Listener() {
            @Override
            public void onSelected(int index) {
                FoodItemEvents.changeFoodParameters(getActivity());
                food.setChosenParameters(index);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void showingIngredientsDialog(final Food food) {
        // Ingredients need at least one unit of the chosen parameter; otherwise a message is
        // shown.
        if (food.getChosenParameter().getCount() == 0) {
            showMessage(R.string.error_need_add_food);
        } else {
            final ChooseIngredientsDialog dialog = new ChooseIngredientsDialog(getActivity(), basket, food, new ChooseIngredientsDialog.Listener() {
                @Override
                public void onChange() {
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();
        }
    }

    private void showMessage(int msg) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), msg, Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    @Override
    public void onResume() {
        super.onResume();
        // foods is null until setFoods runs or state is restored, and the adapter is null before
        // the view exists. Each resume passes the foods and the basket's current items to the
        // mapper and redraws every row.
        if(foods != null && adapter != null) {
            mapperCartItemInFood.savingFoods(foods, basket.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_FOODS, foods);
        outState.putString(KEY_TITLE, title);
    }

    /**
     * Copies the sub-category's foods into a new list and takes its name as the title; the adapter
     * is built from this list in onViewCreated.
     */
    public void setFoods(CategoryFood selectedSubCategoryFood) {
        this.foods = new ArrayList<>(selectedSubCategoryFood.getFoods());
        this.title = selectedSubCategoryFood.getName();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback through which the host opens the basket.
     */
    public interface Listener {
        void onGoToBasket();
    }
}
