/*
 * RecyclerView adapter that shows Sale items, inflating each row from list_item_sale. The list is
 * held by the RecyclerListAdapter base, and binding passes getItem(position) to the holder, which
 * forwards it to the row's SalesItemView.
 */
package com.norneno.presentation.feature.sale.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.dto.Sale;
import com.norneno.presentation.feature.sale.view.SalesItemView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

public class SalesAdapter extends RecyclerListAdapter<Sale, SalesAdapter.SalesViewHolder> {

    public SalesAdapter(List<Sale> sales) {
        super(sales);
    }

    @Override
    protected void onBindCustomViewHolder(SalesViewHolder holder, int position) {
        holder.populate(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_sale, parent, false);
        return new SalesViewHolder(view);
    }

    public class SalesViewHolder extends RecyclerView.ViewHolder {

        private SalesItemView salesItemView;

        public SalesViewHolder(View itemView) {
            super(itemView);
            // The layout's root must be a SalesItemView or this cast throws ClassCastException.
            salesItemView = (SalesItemView) itemView;
        }

        private void populate(Sale item) {
            salesItemView.populate(item);
        }
    }
}
