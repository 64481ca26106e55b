/*
 * Counter row for ingredients whose amount can grow. An add button shows while the count is 0, and
 * the counter shows otherwise. The add button and the plus control both report onPlusClick, and
 * the minus control reports onMinusClick. The count changes only through the handler, and when
 * notified the adapter redraws just this row.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norneno.R;

public class IngredientItemView extends AbsIngredientView {

    private View addButton;
    private TextView countTextView;

    public IngredientItemView(Context context) {
        super(context);
    }

    public IngredientItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IngredientItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IngredientItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void findViews() {
        countTextView = (TextView) findViewById(R.id.counter_count);

        // Kept in a field because updateField toggles its visibility.
        addButton = findViewById(R.id.ingredient_item_add);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until populate has set the listener.
                if (listener != null) {
                    listener.onPlusClick(categoryIngredient, ingredient, notifyItemListener);
                }
            }
        });

        findViewById(R.id.counter_plus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlusClick(categoryIngredient, ingredient, notifyItemListener);
                }
            }
        });

        findViewById(R.id.counter_minus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMinusClick(categoryIngredient, ingredient, notifyItemListener);
                }
            }
        });
    }

    @Override
    protected void updateField() {
        int count = ingredient.getCount();
        // At 0 the add button is shown. Otherwise it is hidden and the count is written; for
        // example, a count of 2 displays "2".
        if (count == 0) {
            addButton.setVisibility(VISIBLE);
        } else {
            addButton.setVisibility(GONE);
            countTextView.setText(String.valueOf(count));
        }
    }
}
