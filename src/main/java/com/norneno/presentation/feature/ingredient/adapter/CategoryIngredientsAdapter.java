/*
 * Shows one row per ingredient category. Each row is a header view inflated from header_ingredient
 * and given its category and the shared click listener. The holder sizes each row before
 * populating it, so the row is already tall enough for the category's whole ingredient list.
 * setListener must be called before rows are bound for the listener to reach them.
 */
package com.norneno.presentation.feature.ingredient.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;
import com.norneno.presentation.feature.ingredient.view.HeaderIngredientView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

public class CategoryIngredientsAdapter extends RecyclerListAdapter<CategoryIngredient, CategoryIngredientsAdapter.HeaderViewHolder> {

    /**
     * Click listener passed to every bound header; null until setListener is called.
     */
    private AbsIngredientView.Listener listener;

    public CategoryIngredientsAdapter(List<CategoryIngredient> categoryList) {
        super(categoryList);
    }

    public void setListener(AbsIngredientView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_ingredient, parent, false);

        return new CategoryIngredientsAdapter.HeaderViewHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(HeaderViewHolder holder, int position) {
        holder.populate(getItem(position));
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private HeaderIngredientView itemView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The cast assumes the root of header_ingredient is a HeaderIngredientView; any other
            // root type throws a ClassCastException here.
            this.itemView = (HeaderIngredientView) itemView;
        }

        private void populate(CategoryIngredient categoryIngredient) {
            setHeightItemCategory(categoryIngredient);
            itemView.populate(categoryIngredient, listener);
        }

        /**
         * Row height is one item height per ingredient plus one header height. For example, 3
         * ingredients at 48px with a 56px header give 3*48+56 = 200px, and an empty category gets
         * just the header height.
         */
        private void setHeightItemCategory(CategoryIngredient categoryIngredient) {
            Resources res = itemView.getResources();

            int count = categoryIngredient.getIngredients().size();
            int heightOneItem = res.getDimensionPixelSize(com.norneno.R.dimen.ingredients_item);
            int heightItems = heightOneItem*count;

            int heightHeaderItem = res.getDimensionPixelSize(R.dimen.ingredients_header);

            int heightRecyclerView = heightItems + heightHeaderItem;

            // New params replace whatever the layout set, so the width always matches the parent.
            ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightRecyclerView);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
