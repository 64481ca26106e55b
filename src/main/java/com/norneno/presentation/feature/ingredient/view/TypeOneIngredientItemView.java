/*
 * Radio row. Tapping the radio button reports onPlusClick when it ends up checked. Tapping the
 * name of a checked row unchecks it and reports onMinusClick. populate checks the button when the
 * count is above 0.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.norneno.R;

public class TypeOneIngredientItemView extends AbsIngredientView {

    private RadioButton addRadioButton;

    public TypeOneIngredientItemView(Context context) {
        super(context);
    }

    public TypeOneIngredientItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeOneIngredientItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TypeOneIngredientItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void findViews() {
        addRadioButton = (RadioButton) findViewById(R.id.radiobutton_choose_ingredient);
        // A RadioButton cannot be unchecked by tapping it, so the name label is the way to
        // deselect; tapping an unchecked row's name does nothing.
        nameTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addRadioButton.isChecked()) {
                    addRadioButton.setChecked(false);
                    if (listener != null) {
                        listener.onMinusClick(categoryIngredient, ingredient, notifyItemListener);
                    }
                }
            }
        });
        addRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an already checked button leaves it checked, so onPlusClick is reported
                // again.
                notifyListener(addRadioButton.isChecked());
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
        int count = ingredient.getCount();
        // setChecked fires no click listener, so refreshing the row here sends no plus or minus.
        if (count == 0) {
            addRadioButton.setChecked(false);
        } else {
            addRadioButton.setChecked(true);
        }
    }
}
