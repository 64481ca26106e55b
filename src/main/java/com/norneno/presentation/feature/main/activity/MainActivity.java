/*
 * Main screen that hosts a navigation drawer and swaps content fragments in one frame. onCreate
 * builds the toolbar and drawer and fills the drawer header from the stored district. onStart then
 * fetches food items once through spiceManager. On success, refreshData builds the drawer items,
 * maps basket items and ingredients into the foods, groups them into categories, picks the menu
 * fragment and shows the default section. Drawer taps, fragment listeners and returning activities
 * all navigate through goToItem. A missing district or missing delivery data sends the user to
 * location selection through changeLocations, which clears state and finishes this activity.
 */
package com.norneno.presentation.feature.main.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.analytics.eventprovider.ErrorsEvents;
import com.norneno.analytics.eventprovider.LeftMenuEvents;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.MenuFood;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.model.GetFoodItems;
import com.norneno.data.ws.request.GetFoodItemsRequest;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.ImageUrlManager;
import com.norneno.domain.managers.LeftMenuManager;
import com.norneno.domain.managers.menu.MapperCartItemInFood;
import com.norneno.domain.managers.menu.MapperIngredientInFood;
import com.norneno.domain.managers.menu.ReformatFoodsInCategoriesManager;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.base.dialog.MessageDialog;
import com.norneno.presentation.base.fragment.BaseMenuFragment;
import com.norneno.presentation.feature.about.fragment.AboutFragment;
import com.norneno.presentation.feature.basket.fragment.BasketFragment;
import com.norneno.presentation.feature.history.fragment.HistoryFragment;
import com.norneno.presentation.feature.locations.activity.ChooseLocationActivity;
import com.norneno.presentation.feature.main.adapter.LeftMenuAdapter;
import com.norneno.presentation.feature.main.dialog.ConfirmExitDialog;
import com.norneno.presentation.feature.menu.activity.CategoriesMenuActivity;
import com.norneno.presentation.feature.menu.activity.FoodsMenuActivity;
import com.norneno.presentation.feature.menu.fragment.CategoriesMenuFragment;
import com.norneno.presentation.feature.menu.fragment.ParentCategoriesMenuFragment;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity;
import com.norneno.presentation.feature.sale.fragment.SalesFragment;
import com.norneno.presentation.utils.SettingsPrefs;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.norneno.uikit.snakbar.ExtendedSnackBar;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class MainActivity extends NorneNoBaseActivity {

    /**
     * Request codes let onActivityResult tell the two returning screens apart: an OK from a
     * sub-menu opens the basket, and an OK from personal info opens order history.
     */
    private static final int REQUEST_CODE_SUB_MENU = 1;
    private static final int REQUEST_CODE_PERSONAL_INFO = 2;
    /**
     * Section shown after every successful refreshData.
     */
    private static final LeftMenuItem.TYPE_ITEM DEFAULT_MENU_TYPE = LeftMenuItem.TYPE_ITEM.MENU;

    /**
     * Stays null until a load succeeds; onStart uses that to decide whether to load, and goToItem
     * uses it to skip marking a drawer item.
     */
    private LeftMenuAdapter leftMenuAdapter;
    private DrawerLayout drawerLayout;
    private ParentCategoriesMenuFragment parentCategoriesMenuFragment;
    private CategoriesMenuFragment categoriesMenuFragment;
    private BasketFragment basketFragment;
    private SalesFragment salesFragment;
    private HistoryFragment historyFragment;
    private AboutFragment aboutFragment;
    /**
     * Section currently shown; it starts as null, so the first goToItem always switches fragments.
     */
    private LeftMenuItem.TYPE_ITEM currentType;
    private NorneNoRecyclerView leftMenuRecyclerView;
    private View progressView;
    private View errorLoadingView;

    private Basket basket;
    /**
     * Chooses which of the two menu fragments the MENU section shows; it is false until a load
     * reports parent categories.
     */
    private boolean isExistsParentCategories = false;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The basket comes from the application object rather than this activity, and back
        // handling, changeLocations and the exit dialog all read or clear that shared instance.
        basket = ((Globals) getApplication()).getBasket();

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer; the overrides only add
        // analytics events on open and close.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.title_main_activity, R.string.title_main_activity){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                LeftMenuEvents.openLeftMenu(MainActivity.this);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                LeftMenuEvents.closeLeftMenu(MainActivity.this);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        leftMenuRecyclerView = (NorneNoRecyclerView) findViewById(R.id.left_drawer);
        leftMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressView = findViewById(R.id.progress_view);
        errorLoadingView = findViewById(R.id.error_loading);

        // initLeftMenu may already have called changeLocations and finished the activity, yet
        // initFragments still runs, so the fragment fields are always set when onCreate returns.
        initLeftMenu();
        initFragments();
    }

    private void initLeftMenu() {
        // A null district means no location has been chosen, so the user is sent to pick one
        // instead of filling the drawer header.
        final District district = DataBaseHelper.getInstance(this).getSettingsDao().getDistrict();
        if (district == null){
            ErrorsEvents.initLeftMenu(this);
            changeLocations();
        } else {
            TextView leftMenuDistrict = (TextView) findViewById(R.id.left_drawer_district);
            leftMenuDistrict.setText(district.getName());
            findViewById(R.id.change_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeftMenuEvents.clickChangeLocation(MainActivity.this);
                    changeLocations();
                }
            });
            // With no phone number the call entry is hidden rather than left to dial an empty
            // number.
            if (TextUtils.isEmpty(district.getPhone()))
                findViewById(R.id.call_me).setVisibility(View.GONE);
            else findViewById(R.id.call_me).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeftMenuEvents.clickCallUs(MainActivity.this);
                    callMe(district.getPhone());
                }
            });
        }
    }

    private void callMe(String phone) {
        try {
            // ACTION_VIEW with a tel: URI opens a dialer with the number prefilled; when no app
            // handles it, ActivityNotFoundException turns into a short snackbar.
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        } catch (ActivityNotFoundException e){
            ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(this, R.string.error_not_call_applications,
                    Snackbar.LENGTH_SHORT);
            SnackBarManagers.show(extendedSnackBar.getSnackBar());
        }
    }

    private void initFragments() {
        // Each fragment is created once here and reused on every switch, so the listeners set
        // below stay in effect for the activity's lifetime.
        basketFragment = BasketFragment.getInstance();
        parentCategoriesMenuFragment = ParentCategoriesMenuFragment.getInstance();
        categoriesMenuFragment = CategoriesMenuFragment.getInstance();
        salesFragment = SalesFragment.getInstance();
        historyFragment = HistoryFragment.getInstance();
        aboutFragment = AboutFragment.getInstance();

        parentCategoriesMenuFragment.setListener(new ParentCategoriesMenuFragment.Listener() {
            @Override
            public void onGoToBasket() {
               goToItem(LeftMenuItem.TYPE_ITEM.BASKET);
            }

            @Override
            public void onCategorySelected(CategoryFood category) {
                // Foods take precedence: a category with a food list opens the foods screen,
                // subcategories are used only when foods is null, and a category with neither does
                // nothing.
                if (category.getFoods() != null) {
                    FoodsMenuActivity.startActivityForResult(MainActivity.this, category, REQUEST_CODE_SUB_MENU);
                }
                else if (category.getSubCategories() != null){
                    CategoriesMenuActivity.startActivityForResult(MainActivity.this, category,
                            REQUEST_CODE_SUB_MENU);
                }
            }
        });

        categoriesMenuFragment.setListener(new BaseMenuFragment.Listener() {
            @Override
            public void onGoToBasket() {
                goToItem(LeftMenuItem.TYPE_ITEM.BASKET);
            }
        });

        basketFragment.setListener(new BasketFragment.Listener() {
            @Override
            public void onGoToPersonalInfo() {
                PersonalInfoActivity.startActivityForResult(MainActivity.this, REQUEST_CODE_PERSONAL_INFO);
            }

            @Override
            public void onGoToMenu() {
                goToItem(LeftMenuItem.TYPE_ITEM.MENU);
            }
        });
        historyFragment.setListener(new HistoryFragment.Listener() {
            @Override
            public void goToMenu() {
                goToItem(LeftMenuItem.TYPE_ITEM.MENU);
            }

            @Override
            public void onGoToBasket() {
                goToItem(LeftMenuItem.TYPE_ITEM.BASKET);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading happens only while no adapter exists. Returning from a child screen keeps the
        // loaded data, but after a failed load the adapter is still null, so the next onStart
        // retries.
        if (leftMenuAdapter == null)
        loadItems();
    }

    private void loadItems() {
        showProgress();

        // Hides any error view left by an earlier failed attempt before the retry starts.
        errorLoadingView.setVisibility(View.GONE);
        spiceManager.loadData(new GetFoodItemsRequest(this), new ErrorLoadListener<GetFoodItems>(this) {
            @Override
            public void onLoadingFailure(Exception exception) {
                super.onLoadingFailure(exception);
                // Only a SpiceException hides the content and shows the error view; other
                // exceptions just end the progress after the base listener's handling.
                if (exception instanceof SpiceException){
                    findViewById(R.id.content_frame).setVisibility(View.GONE);
                    errorLoadingView.setVisibility(View.VISIBLE);
                }
                hideProgress();

            }
            @Override
            public void onLoadingSuccess(GetFoodItems answer) {
                refreshData(answer);
                // The content frame may have been hidden by an earlier failure, so it is made
                // visible again here.
                findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
                hideProgress();
            }
        });
    }

    private void refreshData(GetFoodItems answer) {
        // A non-empty regional notice appears as a long snackbar before the menu is built.
        String notice = answer.getRegionalSettings().getNotice();

        if (!TextUtils.isEmpty(notice))
            showNotice(notice);

        // The return value is not used; a NullPointerException from this check ends the refresh
        // and switches to location selection, leaving leftMenuAdapter null.
        try {
            new DeliveryManager().isNotFreeDelivery(this);
        } catch (NullPointerException e){
            ErrorsEvents.deliveryInfoNull(this);
            changeLocations();
            return;
        }

        // Drawer items come from the regional about setting in the response.
        LeftMenuManager leftMenuManager = new LeftMenuManager(answer.getRegionalSettings().getAbout());

        leftMenuAdapter = new LeftMenuAdapter(leftMenuManager.getItems());
        leftMenuAdapter.setListener(new LeftMenuAdapter.OnLeftMenuTypeSelection() {
            @Override
            public void onSelection(LeftMenuItem.TYPE_ITEM type) {
                // The drawer closes before the switch; choosing the basket also logs a
                // basket-specific event before the shared navigation.
                drawerLayout.closeDrawers();
                if (type == LeftMenuItem.TYPE_ITEM.BASKET)
                    BasketEvents.goToBasketFromLeftMenu(MainActivity.this);
                goToItem(type);
            }
        });
        leftMenuRecyclerView.setAdapter(leftMenuAdapter);

        // Both mappers run on answer.getItems() before the reformat, so the foods grouped into
        // categories are the already mapped objects.
        MapperCartItemInFood mapperCartItemInFood = new MapperCartItemInFood();
        mapperCartItemInFood.savingFoods(answer.getItems(), basket.getItems());

        MapperIngredientInFood mapperIngredientInFood = new MapperIngredientInFood();
        mapperIngredientInFood.map(answer.getItems(), answer.getIngredients());

        ReformatFoodsInCategoriesManager manager = new ReformatFoodsInCategoriesManager();
        MenuFood menuFood = manager.run(answer.getItems(), answer.getCategories());

        // The flag must be stored before goToItem below, because onClickMenuItem reads it to pick
        // the menu fragment.
        isExistsParentCategories = menuFood.isExistsParentCategories();
        // With parent categories the whole MenuFood goes to the parent fragment; otherwise only
        // the flat category list goes to the other one.
        if (menuFood.isExistsParentCategories())
            parentCategoriesMenuFragment.setMenuFood(menuFood);
        else categoriesMenuFragment.setCategoryList(menuFood.getCategories());
        goToItem(DEFAULT_MENU_TYPE);
    }

    /**
     * Before a successful load there is no left menu, so only the fragment switches.
     */
    public void goToItem(LeftMenuItem.TYPE_ITEM type){
        // The loop marks only the first drawer item of the requested type. If none matches, no
        // item is marked, but the fragment below still switches.
        for (int i = 0; leftMenuAdapter != null && i < leftMenuAdapter.getItemCount(); i++) {
            if (leftMenuAdapter.getItem(i).getType() == type) {
                leftMenuAdapter.setItemChecked(i);
                break;
            }
        }
        onClickMenuItem(type);
    }

    private void onClickMenuItem(LeftMenuItem.TYPE_ITEM type) {
        // Asking again for the section already shown does nothing, so the fragment is not
        // replaced. A type without a case still becomes currentType while the content stays the
        // same.
        if (type != currentType){
            switch (type){
                case MENU:
                    // MENU resolves to one of two fragments; before any load the flag is false, so
                    // categoriesMenuFragment is used.
                    switchFragment(isExistsParentCategories ? parentCategoriesMenuFragment : categoriesMenuFragment);
                    break;
                case STOCK:
                    switchFragment(salesFragment);
                    break;
                case ORDER_HISTORY:
                    switchFragment(historyFragment);
                    break;
                case BASKET:
                    switchFragment(basketFragment);
                    break;
                case ABOUT:
                    switchFragment(aboutFragment);
                    break;
            }
            currentType = type;
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_frame; the canonical class name becomes
        // the tag.
        transaction.replace(R.id.content_frame, fragment, fragment.getClass().getCanonicalName());
        // goToItem is reached from the load callback and from onActivityResult, which can come
        // after the state is saved; a plain commit would throw in that case.
        transaction.commitAllowingStateLoss();
    }

    private void showNotice(final String message) {
        final ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(MainActivity.this, message,
                Snackbar.LENGTH_LONG);
        // The action button dismisses the snackbar and shows the full notice text in a dialog.
        extendedSnackBar.setAction(R.string.general_showing, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedSnackBar.dismiss();
                MessageDialog messageDialog = new MessageDialog(v.getContext(), message);
                messageDialog.show();
            }
        });

        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    private void changeLocations() {
        // Stored location, pre-order mode, image paths, cached responses and the basket are all
        // reset so the next location starts from scratch. The location screen is started before
        // finish, so back does not return here.
        SharedPrefUtil.clearLocationAndSettings(this);
        SettingsPrefs.setIsPreOrderMode(this, false);
        ImageUrlManager.clearPaths();
        ChooseLocationActivity.startActivity(this);
        spiceManager.removeAllDataFromCache();
        basket.clear();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close the open drawer, then let the base class's onBack handle
        // it. Only after that does the screen exit directly with an empty basket, or ask for
        // confirmation otherwise.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawers();
        else if (!onBack()){
            if (basket.isEmpty())
                super.onBackPressed();
            else showConfirmExitDialog();
        }
    }

    private void showConfirmExitDialog(){
        ConfirmExitDialog dialog = new ConfirmExitDialog(this);
        dialog.setListener(new ConfirmExitDialog.Listener() {
            @Override
            public void onPositiveButtonClick() {
                // Clearing first makes the repeated onBackPressed find an empty basket and exit
                // instead of showing this dialog again.
                basket.clear();
                onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes fall through to the base class.
        switch (requestCode){
            case REQUEST_CODE_SUB_MENU:
                if (resultCode == Activity.RESULT_OK)
                    goToItem(LeftMenuItem.TYPE_ITEM.BASKET);
                break;
            case REQUEST_CODE_PERSONAL_INFO:
                if (resultCode == Activity.RESULT_OK)
                    goToItem(LeftMenuItem.TYPE_ITEM.ORDER_HISTORY);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Shown for the whole load and hidden by both the success and failure callbacks.
     */
    private void showProgress(){
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        progressView.setVisibility(View.GONE);
    }
}
