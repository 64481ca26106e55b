/*
 * Shows the food menu as an expandable list of categories in one of two modes. The main menu hides
 * the toolbar and refreshes the footer. The sub-menu for one parent category has its own toolbar
 * with a title, back navigation and a hide-all action. A caller picks the mode and data with
 * setParentCategory or setCategoryList before the view is built, and onSaveInstanceState and
 * onViewCreated carry categories, mode and title across recreation. Plus, minus, ingredient and
 * parameter actions from each food row change the food and the shared basket, then onBasketChange
 * redraws the list, while the hide-all entry shows only while some category is expanded.
 */
package com.norneno.presentation.feature.menu.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.analytics.eventprovider.ErrorsEvents;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.Food;
import com.norneno.domain.managers.menu.MapperCartItemInFood;
import com.norneno.presentation.base.fragment.BaseMenuFragment;
import com.norneno.presentation.feature.ingredient.dialog.ChooseIngredientsDialog;
import com.norneno.presentation.feature.menu.adapter.CategoriesMenuAdapter;
import com.norneno.presentation.feature.menu.dialog.ChooseFoodParametersDialog;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.presentation.utils.SettingsPrefs;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.norneno.uikit.snakbar.ExtendedSnackBar;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class CategoriesMenuFragment extends BaseMenuFragment {

    /**
     * Bundle keys under which onSaveInstanceState stores, and onViewCreated reads back, the three
     * fields below.
     */
    private static final String KEY_CATEGORIES = "KEY_CATEGORIES";
    private static final String KEY_IS_SUB_FRAGMENT = "KEY_IS_SUB_FRAGMENT";
    private static final String KEY_TITLE = "KEY_TITLE";

    public static final String TAG = CategoriesMenuFragment.class.getCanonicalName();

    /**
     * Categories the adapter is built from; null until a setter runs or saved state is restored.
     */
    private ArrayList<CategoryFood> categories;
    /**
     * True after setParentCategory and false after setCategoryList; it decides toolbar visibility,
     * which basket event the FAB logs and whether onBasketChange refreshes the footer.
     */
    private boolean isSubFragment;
    /**
     * Toolbar title, set only by setParentCategory and shown only in sub-menu mode.
     */
    private String title;

    private CategoriesMenuAdapter categoriesMenuAdapter;
    private MapperCartItemInFood mapperCartItemInFood = new MapperCartItemInFood();
    /**
     * Hide-all entry, taken from the toolbar menu in sub-menu mode or from the options menu; while
     * it is still null, checkVisibleHideAllItem logs an error event instead.
     */
    private MenuItem hideAllItem;

    public static CategoriesMenuFragment getInstance() {
        return new CategoriesMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host call onCreateOptionsMenu, the other place where hideAllItem is assigned.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restores what setParentCategory or setCategoryList stored before recreation. This must
        // run before the mode is used below and before the adapter, which reads categories, is
        // built.
        if(savedInstanceState != null) {
            categories = (ArrayList<CategoryFood>) savedInstanceState.getSerializable(KEY_CATEGORIES);
            isSubFragment = savedInstanceState.getBoolean(KEY_IS_SUB_FRAGMENT);
            title = savedInstanceState.getString(KEY_TITLE);
        }

        // The mode is handed to the base class only after the restore above, so a recreated
        // sub-menu keeps its sub-menu mode.
        super.onViewCreated(view, savedInstanceState, isSubFragment);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.categories_menu_toolbar);
        View shadow = view.findViewById(R.id.menu_shadow);
        // In sub-menu mode the fragment shows its own toolbar, and its navigation button finishes
        // the hosting activity; in main mode the toolbar and shadow are removed from the layout.
        if(isSubFragment) {
            toolbar.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);
            toolbar.setTitle(title);
            // Inflates the same hide_all_category menu as onCreateOptionsMenu, so both menus send
            // the action to hideAllCategory.
            toolbar.inflateMenu(R.menu.hide_all_category);
            hideAllItem = toolbar.getMenu().findItem(R.id.action_hide_all);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean result;
                    switch (item.getItemId()) {
                        case R.id.action_hide_all:
                            hideAllCategory();
                            result = true;
                            break;
                        default:
                            result = false;
                            break;
                    }
                    return result;
                }
            });

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
        }

        NorneNoRecyclerView foodsRecyclerView = (NorneNoRecyclerView) view.findViewById(R.id.menu_expandable_recycler_view);
        foodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_to_basket);
        fab.setVisibility(View.VISIBLE);
        fab.attachToRecyclerView(foodsRecyclerView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a different analytics event for each mode, then asks the listener, if one
                // is set, to open the basket.
                if(isSubFragment) {
                    BasketEvents.goToBasketFromSubMenu(getActivity());
                } else {
                    BasketEvents.goToBasketFromMainMenu(getActivity());
                }

                if(listener != null) {
                    listener.onGoToBasket();
                }
            }
        });

        categoriesMenuAdapter = new CategoriesMenuAdapter(getActivity(), categories);
        categoriesMenuAdapter.setListener(new FoodItemView.Listener() {
            @Override
            public void onPlusClick(Food food) {
                // A change is refused only when the delivery manager reports the shop not working
                // and pre-order mode is off; with the shop closed but pre-order on, the count
                // still changes.
                if(deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
                    showMessage(R.string.error_shop_closed);
                } else {
                    FoodItemEvents.addFoodItemInMenu(getActivity());
                    // The count lives on the food's chosen parameter, so the food is changed in
                    // place before it is passed to the basket.
                    food.getChosenParameter().incCount();
                    basket.addFoodItem(food);
                    onBasketChange();
                }
            }

            @Override
            public void onMinusClick(Food food) {
                if(deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
                    showMessage(R.string.error_shop_closed);
                } else {
                    // At a count of zero the click does nothing, so this path never takes the
                    // count below zero.
                    if (food.getChosenParameter().getCount() > 0) {
                        FoodItemEvents.removeFoodItemInMenu(getActivity());
                        food.getChosenParameter().decCount();
                        // Removal goes through the same addFoodItem call, which is handed the food
                        // after its count was lowered.
                        basket.addFoodItem(food);
                        onBasketChange();
                    }
                }
            }

            @Override
            public void onClickShowingIngredients(final Food child) {
                showingIngredientsDialog(child);
            }

            @Override
            public void onClickShowingParameters(final Food food) {
                showingParametersDialog(food);
            }
        });

        // Every expand or collapse re-evaluates whether the hide-all entry should show.
        categoriesMenuAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                checkVisibleHideAllItem();
            }

            @Override
            public void onListItemCollapsed(int position) {
                checkVisibleHideAllItem();
            }
        });

        foodsRecyclerView.setAdapter(categoriesMenuAdapter);

        checkIsClosed();
    }

    /**
     * Redraws every row; the footer, which belongs to the main menu, is refreshed only outside
     * sub-menu mode.
     */
    private void onBasketChange() {
        categoriesMenuAdapter.notifyDataSetChanged();
        if(!isSubFragment) {
            updateFooter();
        }
    }

    /**
     * Opens a chooser over the food's parameters; the selected index becomes the chosen parameter,
     * so later plus and minus clicks act on that parameter's count.
     */
    private void showingParametersDialog(final Food child) {
        final ChooseFoodParametersDialog dialog = new ChooseFoodParametersDialog(getActivity(), child.getParameters());
        dialog.setListener(new ChooseFoodParametersDialog.Listener() {
            @Override
            public void onSelected(int index) {
                FoodItemEvents.changeFoodParameters(getActivity());
                child.setChosenParameters(index);
                onBasketChange();
            }
        });
        dialog.show();
    }

    /**
     * Ingredients can be edited only once at least one unit of the chosen parameter is added; at a
     * count of zero a message is shown instead. The dialog gets the shared basket and calls
     * onChange so the list is redrawn.
     */
    private void showingIngredientsDialog(final Food child) {
        if (child.getChosenParameter().getCount() == 0) {
            showMessage(R.string.error_need_add_food);
        } else {
            final ChooseIngredientsDialog dialog = new ChooseIngredientsDialog(getActivity(), basket, child, new ChooseIngredientsDialog.Listener() {
                @Override
                public void onChange() {
                    onBasketChange();
                }
            });
            dialog.show();
        }
    }

    /**
     * Short snackbar with the given string resource, shown through SnackBarManagers.
     */
    private void showMessage(int msg) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), msg, Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    /**
     * Hides the entry first, then scans the adapter rows and shows it again at the first expanded
     * parent. For example, with rows A (collapsed), B (expanded) and B's child, the loop stops at
     * index 1 with the entry visible. With nothing expanded, the entry stays hidden.
     */
    private void checkVisibleHideAllItem() {
        if(hideAllItem == null) {
            ErrorsEvents.checkVisibleHideAllItem(getActivity());
        } else {
            hideAllItem.setVisible(false);
            for (int i = 0; i < categoriesMenuAdapter.getItemCount(); i++) {
                Object item = categoriesMenuAdapter.getListItemAt(i);
                if (item instanceof ParentWrapper) {
                    final ParentWrapper parent = (ParentWrapper) item;
                    if (parent.isExpanded()) {
                        hideAllItem.setVisible(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Collapses every category and hides the entry directly, since with all parents collapsed no
     * row could show it, then logs the event.
     */
    private void hideAllCategory() {
        categoriesMenuAdapter.collapseAllParents();
        hideAllItem.setVisible(false);
        FoodItemEvents.collapseAllFoodItem(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onViewCreated can restore the data and the mode after recreation.
        outState.putSerializable(KEY_CATEGORIES, categories);
        outState.putBoolean(KEY_IS_SUB_FRAGMENT, isSubFragment);
        outState.putString(KEY_TITLE, title);
    }

    /**
     * Sub-menu mode shows a new list copied from the parent's sub-categories, under the parent's
     * name. The adapter is built from categories in onViewCreated, so this call has to come before
     * the view is created.
     */
    public void setParentCategory(CategoryFood selectedParentCategoryFood) {
        categories = new ArrayList<>(selectedParentCategoryFood.getSubCategories());
        isSubFragment = true;
        title = selectedParentCategoryFood.getName();
    }

    /**
     * Main-menu mode uses a copy of the given list; the title is left as it was.
     */
    public void setCategoryList(List<CategoryFood> categoryFoodList) {
        categories = new ArrayList<>(categoryFoodList);
        isSubFragment = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while there is no data or no adapter yet. Otherwise each resume passes the
        // categories and the basket's current items to the mapper and redraws every row.
        if(categories != null && categoriesMenuAdapter != null) {
            mapperCartItemInFood.savingCategories(categories, basket.getItems());
            categoriesMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Assigns hideAllItem from the options menu and sets its visibility at once from the
        // current expand state.
        inflater.inflate(R.menu.hide_all_category, menu);
        hideAllItem = menu.findItem(R.id.action_hide_all);
        checkVisibleHideAllItem();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Runs the same action as the toolbar item; any other id goes to the base class.
            case R.id.action_hide_all:
                hideAllCategory();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
