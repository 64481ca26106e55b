/*
 * Checkbox row: checking an ingredient reports onPlusClick, unchecking reports onMinusClick, and
 * populate checks the box when the ingredient's count is above 0.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.norneno.R;

public class TypeOneAllIngredientItemView extends AbsIngredientView {

    private CheckBox addCheckBox;

    public TypeOneAllIngredientItemView(Context context) {
        super(context);
    }

    public TypeOneAllIngredientItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeOneAllIngredientItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TypeOneAllIngredientItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void findViews() {
        addCheckBox = (CheckBox) findViewById(R.id.checkbox_choose_ingredient);
        addCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the click has toggled the box, so it holds the new state
                // the user chose.
                notifyListener(addCheckBox.isChecked());
            }
        });
    }

    private void notifyListener(boolean checked) {
        if (checked) {
            if (listener != null) {
                listener.onPlusClick(categoryIngredient, ingredient, notifyItemListener);
            }
        } else {
            if (listener != null) {
                listener.onMinusClick(categoryIngredient, ingredient, notifyItemListener);
            }
        }
    }

    @Override
    protected void updateField() {
        // setChecked does not fire the click listener, so updating the box here sends no plus or
        // minus. Any count above 0, such as 3, shows as checked.
        int count = ingredient.getCount();
        if (count == 0) {
            addCheckBox.setChecked(false);
        } else {
            addCheckBox.setChecked(true);
        }
    }
}
