/*
 * Lists the ingredients of one category, using one row layout for the whole list chosen from the
 * category's select type. Each bind passes the category, the ingredient, whether it is the last
 * row and the click listener to the row view. It then gives the row a NotifyListener that
 * refreshes either that single row or the entire list, depending on the row's class. The category
 * and listener are fixed at construction, and the items are the category's ingredients.
 */
package com.norneno.presentation.feature.ingredient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.foods.SelectType;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;
import com.norneno.presentation.feature.ingredient.view.IngredientItemView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

public class IngredientsAdapter extends RecyclerListAdapter<Ingredient, RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * must stay in step.
     */
    private static final int TYPE_ALL_ONE = 0;
    private static final int TYPE_ONE_ONE = 1;
    private static final int TYPE_UNLIMITED = 2;

    private CategoryIngredient categoryIngredient;
    private AbsIngredientView.Listener listener;

    public IngredientsAdapter(CategoryIngredient categoryIngredient, AbsIngredientView.Listener listener) {
        super(categoryIngredient.getIngredients());
        this.categoryIngredient = categoryIngredient;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case TYPE_ALL_ONE: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_one_all_item_ingredients, parent, false);
                break;
            }
            case TYPE_ONE_ONE: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_one_item_ingredients, parent, false);
                break;
            }
            case TYPE_UNLIMITED: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_ingredients, parent, false);
                break;
            }
            default: return null;
        }

        return new IngredientViewHolder(v);
    }

    @Override
    protected void onBindCustomViewHolder(RecyclerView.ViewHolder holder, int position) {
        IngredientViewHolder itemHolder = (IngredientViewHolder) holder;
        // last is true only for the final row. For example, with 4 items, position 3 gives 3+1 ==
        // 4, and the row uses this to hide its divider.
        itemHolder.populate(getItem(position), (position + 1) == getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the category, never on position, so every row in one adapter
        // uses the same layout. ALL_UNLIMITED and ONE_UNLIMITED share a layout, and any other
        // select type throws.
        SelectType type = categoryIngredient.getSelectType();
        int viewType = 0;
        switch (type) {
            case ALL_ONE: viewType = TYPE_ALL_ONE; break;
            case ONE_ONE: viewType = TYPE_ONE_ONE; break;
            case ALL_UNLIMITED:
            case ONE_UNLIMITED: viewType = TYPE_UNLIMITED; break;
            default: throw new IllegalArgumentException("Not support selectType = " + type);
        }
        return viewType;
    }

    public class IngredientViewHolder extends RecyclerView.ViewHolder {

        private AbsIngredientView itemView;

        public IngredientViewHolder(View itemView) {
            super(itemView);
            // Every layout inflated above must have an AbsIngredientView root, or this cast
            // throws.
            this.itemView = (AbsIngredientView) itemView;
        }

        private void populate(final Ingredient item, boolean last) {
            // The notify listener is set after populate on each bind, replacing the one left by
            // the previously bound item, so callbacks always act through this holder.
            itemView.populate(categoryIngredient, item, last, listener);
            if (itemView instanceof IngredientItemView) {
                itemView.setListener(new AbsIngredientView.NotifyListener() {
                    @Override
                    public void onNotifyItemChanged() {
                        // The position is read when the callback fires, not at bind time, so it
                        // reflects moves made since binding; only this row is redrawn.
                        notifyItemChanged(getAdapterPosition());
                    }
                });
            } else {
                itemView.setListener(new AbsIngredientView.NotifyListener() {
                    @Override
                    public void onNotifyItemChanged() {
                        // Rows of every other view class refresh the whole list instead of a
                        // single row.
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }
}
