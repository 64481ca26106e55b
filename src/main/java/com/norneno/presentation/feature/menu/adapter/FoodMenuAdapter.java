/*
 * Shows a flat RecyclerView list of foods and reuses the child-row layout of the expandable
 * categories list. The listener is fixed when the adapter is constructed and is passed to each
 * food row as it binds, so that row can report its own actions.
 */
package com.norneno.presentation.feature.menu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.dto.foods.Food;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

public class FoodMenuAdapter extends RecyclerListAdapter<Food, FoodMenuAdapter.FoodMenuViewHolder> {

    private FoodItemView.Listener listener;

    /**
     * The listener is final in practice because there is no setter; a different listener requires
     * a new adapter.
     */
    public FoodMenuAdapter(List<Food> foods, FoodItemView.Listener listener) {
        super(foods);
        this.listener = listener;
    }

    @Override
    protected void onBindCustomViewHolder(FoodMenuViewHolder holder, int position) {
        holder.populate(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout root must be a FoodItemView for the holder's cast; attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child, parent, false);
        return new FoodMenuViewHolder(view);
    }

    public class FoodMenuViewHolder extends RecyclerView.ViewHolder {

        private FoodItemView foodItemView;

        public FoodMenuViewHolder(View itemView) {
            super(itemView);
            foodItemView = (FoodItemView) itemView;
        }

        private void populate(final Food item) {
            // Binding passes both the food and the shared listener each time, so a recycled view
            // always reports the food it now shows.
            foodItemView.populate(item, listener);
        }
    }
}
