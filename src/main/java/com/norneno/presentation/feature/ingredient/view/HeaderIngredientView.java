/*
 * Shows one category of ingredients as a header text above a nested RecyclerView that lists them
 * through IngredientsAdapter. onFinishInflate looks up both child views and attaches the layout
 * manager once. populate then swaps only the text and the adapter, and it must come after
 * inflation. The listener is handed through to the adapter untouched.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.presentation.feature.ingredient.adapter.IngredientsAdapter;

/**
 * One ingredient category: its name as a header and the list of its ingredients below it.
 */
public class HeaderIngredientView extends LinearLayout {

    private TextView nameTextView;
    private RecyclerView recyclerView;

    public HeaderIngredientView(Context context) {
        super(context);
    }

    public HeaderIngredientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderIngredientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderIngredientView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Without this lookup, populate would hit null fields and throw NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameTextView = (TextView) findViewById(R.id.header_ingredient_name);
        recyclerView = (RecyclerView) findViewById(R.id.header_ingredient_recycler_view);
        // A RecyclerView draws nothing without a layout manager. Setting it once here means
        // populate only swaps adapters; a LinearLayoutManager built with just a context stacks
        // rows vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * A new adapter is set on each call, because a recycled row may have shown another category.
     */
    public void populate(CategoryIngredient categoryIngredient, AbsIngredientView.Listener listener) {
        nameTextView.setText(categoryIngredient.getName());
        // This view never calls the listener itself; it only passes it on to the new adapter.
        recyclerView.setAdapter(new IngredientsAdapter(categoryIngredient, listener));
    }
}
