package com.norneno.uikit.endlesslist;

import android.support.v7.widget.RecyclerView;

import com.norneno.presentation.feature.history.view.LoadingItemView;

/**
 * Holder of the one loading row of an EndlessAdapterWrapper. Its status is set on the view
 * directly, so it changes without a rebind.
 */
public class LoadingStatusHolder extends RecyclerView.ViewHolder {

    private LoadingItemView loadingItemView;

    public LoadingStatusHolder(LoadingItemView loadingItemView) {
        super(loadingItemView);
        this.loadingItemView = loadingItemView;
    }

    public void setLoading() {
        loadingItemView.showLoading();
    }

    public void setError(String text) {
        loadingItemView.showError(text);
    }
}
