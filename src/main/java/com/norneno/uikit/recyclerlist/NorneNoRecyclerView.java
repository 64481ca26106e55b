/*
 * Keeps the list and an optional empty view at opposite visibility, according to the adapter's
 * item count. An observer on the current adapter reruns the check on full changes, inserts and
 * removes. setAdapter and setEmptyView also run the check at once, so either one may be called
 * first.
 */
package com.norneno.uikit.recyclerlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that swaps itself for an empty view while its adapter has no items.
 */
public class NorneNoRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only changes that can alter the item count are watched; range changes and moves leave the
     * count as it is.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public NorneNoRecyclerView(Context context) {
        super(context);
    }

    public NorneNoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NorneNoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered, so its later changes no longer toggle this view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // The observer only hears later changes, so the current count is checked here.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Does nothing until both an empty view and an adapter are set.
     */
    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            boolean isEmpty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
            setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }
}
