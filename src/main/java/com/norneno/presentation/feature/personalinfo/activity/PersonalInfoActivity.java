/*
 * Hosts the personal-info screen in a single frame: onCreate puts one PersonalInfoFragment there,
 * and the fragment's listener turns a move to order history into RESULT_OK and closes the
 * activity.
 */
package com.norneno.presentation.feature.personalinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norneno.R;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.personalinfo.fragment.PersonalInfoFragment;

public class PersonalInfoActivity extends NorneNoBaseActivity {

    /**
     * The intent carries no extras. The caller's onActivityResult sees RESULT_OK for requestCode
     * only through the fragment listener below, which fires once a sent order's success message is
     * closed.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PersonalInfoActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.frame_layout, because the fragment transaction below
        // replaces its content.
        setContentView(R.layout.activity_frame_layout);

        addPersonalInfoFragment();
    }

    /**
     * Reuses the fragment the system restored under TAG after recreation, so a second copy is not
     * placed in the frame. A new or restored fragment gets the listener set here.
     */
    private void addPersonalInfoFragment() {
        PersonalInfoFragment personalInfoFragment = (PersonalInfoFragment)
                getFragmentManager().findFragmentByTag(PersonalInfoFragment.TAG);
        if (personalInfoFragment == null) {
            personalInfoFragment = PersonalInfoFragment.getInstance();
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout, personalInfoFragment, PersonalInfoFragment.TAG)
                    .commitAllowingStateLoss();
        }
        personalInfoFragment.setListener(new PersonalInfoFragment.Listener() {
            @Override
            public void onGoToOrderHistory() {
                // The result is set before finish so that it reaches the caller. Leaving the
                // screen any other way returns the default cancelled code.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
