/*
 * Base for fragments that records a screen view once the view exists and ties a
 * NorneNoSpiceManager to the start/stop lifecycle. On each resume it checks a stored flag that
 * forces the user to pick a location again. When the flag is set, the stored location, settings
 * and image paths are cleared, and the current activity is replaced by ChooseLocationActivity.
 */
package com.norneno.presentation.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norneno.R;
import com.norneno.analytics.trackers.AnalyticsTracker;
import com.norneno.data.SharedPrefUtil;
import com.norneno.domain.background.NorneNoSpiceManager;
import com.norneno.domain.managers.ImageUrlManager;
import com.norneno.presentation.feature.locations.activity.ChooseLocationActivity;

public abstract class BaseFragment extends Fragment {

    protected final NorneNoSpiceManager spiceManager = new NorneNoSpiceManager();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.getAnalyticsTracker(getActivity()).trackScreen(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses of BaseLocationFragment never run the check.
        if (!(this instanceof BaseLocationFragment)) {
            checkIsNeedForceUpdateLocation(getActivity());
        }
    }

    private void checkIsNeedForceUpdateLocation(Activity activity) {
        if (SharedPrefUtil.isNeedForceUpdateLocation(activity)) {
            // The flag is cleared first, so the reset happens only once for each time the flag is
            // set.
            SharedPrefUtil.setNeedForceUpdateLocation(activity, false);
            SharedPrefUtil.clearLocationAndSettings(activity);
            ImageUrlManager.clearPaths();
            Toast.makeText(activity, R.string.error_old_locations, Toast.LENGTH_SHORT).show();
            ChooseLocationActivity.startActivity(activity);
            activity.finish();
        }
    }
}
