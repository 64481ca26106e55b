/*
 * Shows a flat RecyclerView list of categories using the same parent-row layout as the expandable
 * list, without any expansion. A tap on a row passes that row's CategoryFood to the listener given
 * to the constructor, which lets the screen decide what opens next.
 */
package com.norneno.presentation.feature.menu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.presentation.feature.menu.fragment.ParentCategoriesMenuFragment;
import com.norneno.presentation.feature.menu.view.FoodCategoryItemView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

public class ParentCategoriesMenuAdapter extends RecyclerListAdapter<CategoryFood, ParentCategoriesMenuAdapter.CategoriesFoodsViewHolder> {

    /**
     * Set only in the constructor; it may be null, in which case taps are ignored.
     */
    private ParentCategoriesMenuFragment.Listener listener;

    public ParentCategoriesMenuAdapter(List<CategoryFood> categories, ParentCategoriesMenuFragment.Listener listener) {
        super(categories);
        this.listener = listener;
    }

    @Override
    protected void onBindCustomViewHolder(CategoriesFoodsViewHolder holder, int position) {
        holder.populate(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent, parent, false);
        // The layout root must be a FoodCategoryItemView because the holder casts it to one.
        return new CategoriesFoodsViewHolder(view);
    }

    public class CategoriesFoodsViewHolder extends RecyclerView.ViewHolder {

        private FoodCategoryItemView categoryItemView;

        public CategoriesFoodsViewHolder(View itemView) {
            super(itemView);
            categoryItemView = (FoodCategoryItemView) itemView;
        }

        public void populate(final CategoryFood item) {
            categoryItemView.populate(item);
            // The click handler is replaced on each bind and captures the final item, so a
            // recycled view reports the category it currently shows.
            categoryItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a tap does nothing instead of throwing.
                    if (listener != null) {
                        listener.onCategorySelected(item);
                    }
                }
            });
        }
    }
}
