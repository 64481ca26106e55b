/*
 * Shows food categories as expandable rows, with each category's foods appearing as child rows
 * beneath it, built on an expandable RecyclerView adapter library. The library supplies parents
 * and children to the two bind methods; parents are cast to CategoryFood and children to Food, so
 * the category list must contain only those types. Tapping a category toggles it open or closed,
 * and the arrow follows the expansion state. A single food listener, set through setListener, is
 * handed to each child row when that row binds.
 */
package com.norneno.presentation.feature.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.norneno.R;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.Food;
import com.norneno.presentation.feature.menu.view.FoodCategoryItemView;
import com.norneno.presentation.feature.menu.view.FoodItemView;

import java.util.List;

public class CategoriesMenuAdapter extends ExpandableRecyclerAdapter<CategoriesMenuAdapter.CategoriesViewHolder, CategoriesMenuAdapter.FoodsViewHolder> {

    /**
     * Holds the context given to the constructor; inflation uses it instead of the parent
     * ViewGroup's context.
     */
    private Context context;

    /**
     * Each child row receives the listener's value at the moment it binds, so call setListener
     * before the list is shown; rows that are already bound keep what they were given until they
     * rebind.
     */
    private FoodItemView.Listener listener;

    public CategoriesMenuAdapter(Context context, List<CategoryFood> categories) {
        super(categories);
        this.context = context;
    }

    @Override
    public CategoriesViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_parent, parentViewGroup, false);
        return new CategoriesViewHolder(view);
    }

    @Override
    public FoodsViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_child, childViewGroup, false);
        return new FoodsViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(CategoriesViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // The cast works because each parent item in the list passed to the constructor is a
        // CategoryFood.
        parentViewHolder.populate((CategoryFood) parentListItem);
    }

    @Override
    public void onBindChildViewHolder(FoodsViewHolder childViewHolder, int position, Object childListItem) {
        childViewHolder.populate((Food) childListItem);
    }

    public class CategoriesViewHolder extends ParentViewHolder {

        private FoodCategoryItemView categoryItemView;

        public CategoriesViewHolder(View itemView) {
            super(itemView);
            // The row layout's root has to be a FoodCategoryItemView, or this cast throws when the
            // holder is created.
            categoryItemView = (FoodCategoryItemView) itemView;
        }

        private void populate(final CategoryFood categoryFood) {
            categoryItemView.populate(categoryFood);
            // The click handler is set again on each bind and checks the holder's current
            // expansion state, so a recycled row toggles correctly.
            categoryItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded()) {
                        collapseView();
                    } else {
                        expandView();
                    }
                }
            });
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            categoryItemView.setRotationArrow(expanded);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            categoryItemView.startAnimationArrow(expanded);
        }
    }

    public class FoodsViewHolder extends ChildViewHolder {

        private FoodItemView foodItemView;

        public FoodsViewHolder(View itemView) {
            super(itemView);
            foodItemView = (FoodItemView) itemView;
        }

        /**
         * The row gets the adapter's listener field as it stands at this bind.
         */
        private void populate(final Food item) {
            foodItemView.populate(item, listener);
        }
    }

    public void setListener(FoodItemView.Listener listener) {
        this.listener = listener;
    }

    /**
     * The position counts visible rows, with parents and expanded children together, so the result
     * may be a category or a food. Example: if the first category is expanded and has two foods,
     * positions 1 and 2 are foods and position 3 is the second category.
     */
    public Object getListItemAt(int position) {
        return getListItem(position);
    }
}
