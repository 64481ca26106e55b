/*
 * Binds Order items to HistoryOrderItemView rows inside a RecyclerListAdapter. Each new holder
 * wraps an inflated row, and binding fills the row and sets a click handler that passes that order
 * to the adapter's listener.
 */
package com.norneno.presentation.feature.history.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.dto.history.Order;
import com.norneno.presentation.feature.history.view.HistoryOrderItemView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

public class HistoryOrderAdapter extends RecyclerListAdapter<Order, HistoryOrderAdapter.OrderHolder> {

    private Listener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of list_item_history_order must be a HistoryOrderItemView; any other root makes
        // this cast throw.
        HistoryOrderItemView orderItemView = (HistoryOrderItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_history_order, parent, false);
        return new OrderHolder(orderItemView);
    }

    @Override
    protected void onBindCustomViewHolder(OrderHolder holder, int position) {
        holder.populate(getItem(position));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public class OrderHolder extends RecyclerView.ViewHolder {

        private HistoryOrderItemView itemView;

        public OrderHolder(HistoryOrderItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void populate(final Order order) {
            itemView.populate(order);
            // The handler is replaced on each bind and captures the bound order, so a recycled row
            // reports the order it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on rows do nothing.
                    if (listener != null) {
                        listener.onSelectedOrder(order);
                    }
                }
            });
        }
    }

    public interface Listener {

        void onSelectedOrder(Order order);

    }

}
