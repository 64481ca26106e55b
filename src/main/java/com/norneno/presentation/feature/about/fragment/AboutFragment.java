package com.norneno.presentation.feature.about.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norneno.R;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.presentation.base.fragment.BaseMainFragment;

/**
 * Shows the about page of the regional settings in a web view.
 */
public class AboutFragment extends BaseMainFragment {

    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The link is read from the stored settings, which the menu load saved before the about
        // item was offered.
        RegionalSettings regionalSettings = DataBaseHelper.getInstance(getActivity()).getSettingsDao()
                .getRegionalSettings();

        WebView webView = (WebView) view.findViewById(R.id.about_web_view);
        // Links on the page open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(regionalSettings.getAbout());
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_about;
    }
}
