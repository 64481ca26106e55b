/*
 * Hosts the order details fragment for one Order, which arrives as a Serializable extra.
 * startActivityForResult builds the intent, and onCreate reads the order back and attaches the
 * fragment. When the fragment asks to go to the basket, the activity finishes with RESULT_OK, so
 * the calling screen can react in its onActivityResult. The home button just finishes.
 */
package com.norneno.presentation.feature.history.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.norneno.R;
import com.norneno.data.dto.history.Order;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment;

public class HistoryOrderDetailsActivity extends NorneNoBaseActivity {

    private static final String EXTRA_ORDER = "EXTRA_ORDER";

    /**
     * The order travels as a Serializable extra and is read back with getSerializableExtra. The
     * caller receives requestCode again in its onActivityResult.
     */
    public static void startActivityForResult(Activity activity, Order order, int requestCode) {
        Intent intent = new Intent(activity, HistoryOrderDetailsActivity.class);
        intent.putExtra(EXTRA_ORDER, order);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);

        // The order is read on every creation, but it is only used when no restored fragment
        // exists.
        Order order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        addHistoryDetailsFragment(order);
    }

    private void addHistoryDetailsFragment(Order order) {
        // After recreation the fragment manager restores the fragment under TAG, so a new one is
        // created only when none is found. The go-to-basket listener is attached to either.
        HistoryOrderDetailsFragment detailsFragment = (HistoryOrderDetailsFragment) getFragmentManager()
                .findFragmentByTag(HistoryOrderDetailsFragment.TAG);

        if (detailsFragment == null) {
            detailsFragment = HistoryOrderDetailsFragment.getInstance(order);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, detailsFragment, HistoryOrderDetailsFragment.TAG)
                    .commitAllowingStateLoss();
        }
        // The listener is set on every creation, so both a new fragment and a restored one report
        // to the current activity instance.
        detailsFragment.setListener(new HistoryOrderDetailsFragment.Listener() {
            @Override
            public void onGoToBasket() {
                // RESULT_OK is the signal the calling screen checks before it moves to the basket.
                HistoryOrderDetailsActivity.this.setResult(RESULT_OK);
                HistoryOrderDetailsActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the home item is handled. Any other item returns false and is left for other
        // handlers.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

}
