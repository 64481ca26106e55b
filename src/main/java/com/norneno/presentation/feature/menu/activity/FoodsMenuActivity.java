/*
 * Hosts a FoodMenuFragment that lists the foods of one category received through the launching
 * intent, and finishes with RESULT_OK when the fragment asks to go to the basket. It is meant to
 * be opened with startActivityForResult so the caller can react to that result. onCreate sets the
 * frame layout, reads the category, and then attaches a new fragment or reuses the one restored
 * under its tag. Pressing Up finishes without a result, which the caller sees as canceled.
 */
package com.norneno.presentation.feature.menu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.menu.fragment.FoodMenuFragment;

public class FoodsMenuActivity extends NorneNoBaseActivity {

    /**
     * This key must match between the launcher and onCreate; the category goes through the intent
     * as a Serializable extra.
     */
    private final static String KEY_CATEGORY = "KEY_CATEGORY";

    public static void startActivityForResult(Activity activity, CategoryFood categoryFood, int requestCode) {
        Intent intent = new Intent(activity, FoodsMenuActivity.class);
        intent.putExtra(KEY_CATEGORY, categoryFood);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that R.id.frame_layout exists when the fragment is
        // placed into it.
        setContentView(R.layout.activity_frame_layout);
        CategoryFood categoryFood = (CategoryFood) this.getIntent().getSerializableExtra(KEY_CATEGORY);
        addFoodMenuFragment(categoryFood);
    }

    private void addFoodMenuFragment(CategoryFood categoryFood) {
        // A fragment restored under its tag after recreation is reused, so the foods are set only
        // on first creation; the listener is set on either.
        FoodMenuFragment foodMenuFragment = (FoodMenuFragment) getFragmentManager().findFragmentByTag(FoodMenuFragment.TAG);
        if (foodMenuFragment == null) {
            foodMenuFragment = FoodMenuFragment.getInstance();
            foodMenuFragment.setFoods(categoryFood);
            // The transaction is allowed to commit even after state has been saved, so a late
            // commit does not throw; the trade-off is that the commit may be missing from that
            // saved state.
            getFragmentManager().beginTransaction().replace(R.id.frame_layout, foodMenuFragment, FoodMenuFragment.TAG).commitAllowingStateLoss();
        }
        foodMenuFragment.setListener(new FoodMenuFragment.Listener() {
            @Override
            public void onGoToBasket() {
                // The caller gets RESULT_OK only on this path, because Up calls finish without a
                // result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Returns true only for android.R.id.home; any other id yields false so normal menu
        // handling continues.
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
