/*
 * Lists the basket's cart items followed by one price row, using two view types and one holder
 * class that wraps either a CartItemView or a FooterBasketView. Regional settings are read from
 * the database once, when the adapter is built. They are passed with the basket and a
 * DeliveryManager to the price row each time it is bound.
 */
package com.norneno.presentation.feature.basket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.presentation.feature.basket.view.CartItemView;
import com.norneno.presentation.feature.basket.view.FooterBasketView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

public class BasketAdapter extends RecyclerListAdapter<CartItem, BasketAdapter.BasketViewHolder> {

    protected static final int VIEW_TYPE_PRICE = 0;
    protected static final int VIEW_TYPE_ITEM = 1;

    private Basket basket;
    private RegionalSettings regionalSettings;
    private CartItemView.Listener listener;
    private DeliveryManager deliveryManager;

    public BasketAdapter(Context context, Basket basket) {
        super(basket.getItems());
        this.basket = basket;
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
        this.regionalSettings = dataBaseHelper.getSettingsDao().getRegionalSettings();
        this.deliveryManager = new DeliveryManager();
    }

    /**
     * Adds one row for the price summary after the items: 3 items give 4 rows, and an empty basket
     * gives 0 rows, so no price row either.
     */
    @Override
    public int getItemCount() {
        int result = super.getItemCount();
        return (result == 0) ? 0 : result + 1;
    }

    /**
     * Positions below the item count are items; the single position past them is the price row,
     * e.g. position 3 of 4.
     */
    @Override
    public int getItemViewType(int position) {
        return (position < data.size()) ? VIEW_TYPE_ITEM : VIEW_TYPE_PRICE;
    }

    @Override
    protected void onBindCustomViewHolder(BasketViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_PRICE: {
                holder.populate();
                break;
            }
            case VIEW_TYPE_ITEM: {
                holder.populate(getItem(position));
                break;
            }
        }
    }

    /**
     * Each layout's root must be the view class the holder casts it to: CartItemView for items,
     * FooterBasketView for the price row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_basket, parent, false);
        } else if (viewType == VIEW_TYPE_PRICE) {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_basket_price, parent, false);
        }
        return new BasketViewHolder(view, viewType);
    }

    /**
     * Each item row receives the listener when bound, so rows already bound got the earlier value.
     */
    public void setListener(CartItemView.Listener listener) {
        this.listener = listener;
    }

    public class BasketViewHolder extends RecyclerView.ViewHolder {

        private CartItemView cartItemView;
        private FooterBasketView footerBasketView;

        /**
         * Only the field matching viewType is set and the other stays null, so each populate
         * overload works only for its own view type; onBindCustomViewHolder ensures this by
         * switching on the same type.
         */
        public BasketViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_ITEM) {
                cartItemView = (CartItemView) itemView;
            } else if (viewType == VIEW_TYPE_PRICE) {
                footerBasketView = (FooterBasketView) itemView;
            }
        }

        private void populate(CartItem cartItem) {
            cartItemView.populate(cartItem, listener);
        }

        private void populate() {
            footerBasketView.populate(basket, regionalSettings, deliveryManager);
        }
    }
}
