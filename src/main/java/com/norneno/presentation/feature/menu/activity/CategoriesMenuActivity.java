/*
 * Hosts a CategoriesMenuFragment for one category passed in the launching intent and closes with
 * RESULT_OK when the fragment asks to go to the basket. Callers open it through
 * startActivityForResult, so the outcome reaches their onActivityResult under their request code.
 * onCreate reads the category from the extras, then adds a new fragment or reuses the restored
 * one. The Up button finishes without setting a result, so the caller receives the default
 * canceled result instead.
 */
package com.norneno.presentation.feature.menu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.base.fragment.BaseMenuFragment;
import com.norneno.presentation.feature.menu.fragment.CategoriesMenuFragment;

public class CategoriesMenuActivity extends NorneNoBaseActivity {

    /**
     * The same key is used to write the extra and to read it back, so CategoryFood must be
     * Serializable to pass through putExtra and getSerializableExtra.
     */
    private final static String KEY_CATEGORY = "KEY_CATEGORY";

    public static void startActivityForResult(Activity activity, CategoryFood categoryFood, int requestCode) {
        Intent intent = new Intent(activity, CategoriesMenuActivity.class);
        intent.putExtra(KEY_CATEGORY, categoryFood);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the fragment transaction because it supplies the
        // R.id.frame_layout container that the fragment is placed into.
        setContentView(R.layout.activity_frame_layout);
        CategoryFood categoryFood = (CategoryFood) getIntent().getSerializableExtra(KEY_CATEGORY);
        addCategoriesMenu(categoryFood);
    }

    private void addCategoriesMenu(CategoryFood categoryFood) {
        // After recreation the fragment manager restores the fragment under its tag, so a new one
        // is built only when none is found. Either gets the listener.
        CategoriesMenuFragment categoriesMenuFragment = (CategoriesMenuFragment) getFragmentManager().findFragmentByTag(CategoriesMenuFragment.TAG);
        if (categoriesMenuFragment == null) {
            categoriesMenuFragment = CategoriesMenuFragment.getInstance();
            categoriesMenuFragment.setParentCategory(categoryFood);
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved, at the cost of the change being absent from that saved state.
            getFragmentManager().beginTransaction().replace(R.id.frame_layout, categoriesMenuFragment, CategoriesMenuFragment.TAG).commitAllowingStateLoss();
        }
        // The new listener is bound to this activity instance, so a reused fragment also calls
        // setResult and finish on the activity that is now showing.
        categoriesMenuFragment.setListener(new BaseMenuFragment.Listener() {
            @Override
            public void onGoToBasket() {
                // The result has to be set before finish for the caller to receive RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Only the home (Up) id is consumed and returns true; any other id returns false so the
        // menu event is handled elsewhere.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }
}
