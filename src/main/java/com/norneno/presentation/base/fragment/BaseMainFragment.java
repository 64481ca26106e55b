/*
 * Sets the host activity's title from the subclass's string resource each time the fragment
 * resumes.
 */
package com.norneno.presentation.base.fragment;

public abstract class BaseMainFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getTitleResId());
    }

    protected abstract int getTitleResId();
}
