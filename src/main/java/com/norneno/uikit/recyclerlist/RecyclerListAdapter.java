package com.norneno.uikit.recyclerlist;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items. The given list is kept, not copied, so changes made to it by its
 * owner show after a notify call.
 */
public abstract class RecyclerListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> data;

    public RecyclerListAdapter() {
        this(new ArrayList<T>());
    }

    public RecyclerListAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder is the one this adapter's onCreateViewHolder made for the position's view type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCustomViewHolder((VH) holder, position);
    }

    protected abstract void onBindCustomViewHolder(VH holder, int position);
}
