package com.norneno.presentation.base.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.norneno.domain.background.NorneNoSpiceManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class NorneNoBaseActivity extends AppCompatActivity {

    protected final NorneNoSpiceManager spiceManager = new NorneNoSpiceManager();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the default font set up in Globals to every view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Returns true when back was handled here by popping the fragment back stack.
     */
    protected boolean onBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
