/*
 * Base for an ingredient row. After inflation it finds the shared name label and divider, then
 * lets the subclass find its own controls. On populate it stores the row's data, writes the name
 * with its price and asks the subclass to show the count. Subclasses read the protected fields in
 * their click handlers and report plus and minus taps through Listener, forwarding the
 * NotifyListener the adapter set so the list can redraw.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;

public abstract class AbsIngredientView extends LinearLayout {

    /**
     * Bound before findViews runs, so subclasses may attach handlers to it there.
     */
    protected TextView nameTextView;

    private View dividerView;

    protected Ingredient ingredient;
    protected CategoryIngredient categoryIngredient;

    /**
     * Set on each populate; click handlers check it for null before calling it.
     */
    protected Listener listener;
    /**
     * Set by the adapter right after populate and passed on unchanged in Listener calls.
     */
    protected NotifyListener notifyItemListener;

    public AbsIngredientView(Context context) {
        super(context);
    }

    public AbsIngredientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsIngredientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsIngredientView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameTextView = (TextView) findViewById(R.id.ingredients_name);
        dividerView = findViewById(R.id.ingredients_divider);

        // Runs after the shared views are found, so both ids must exist in every subclass layout.
        findViews();
    }

    protected abstract void findViews();

    public void populate(CategoryIngredient categoryIngredient, Ingredient ingredient, boolean last, Listener listener) {
        this.listener = listener;
        this.categoryIngredient = categoryIngredient;
        this.ingredient = ingredient;
        nameTextView.setText(getNameText(ingredient));
        dividerView.setVisibility(last ? View.GONE : View.VISIBLE);
        // Runs last, after ingredient is stored, because subclasses read its count.
        updateField();
    }

    protected abstract void updateField();

    private String getNameText(Ingredient ingredient) {
        String nameStr = ingredient.getName() + "(";

        Resources rs = getContext().getResources();
        String currency = rs.getString(R.string.currency);

        // There are three cases. A cost of 0 prints the free label; a whole cost such as 150.0
        // rounds to 150 and uses the integer format; a cost such as 99.5 fails the rounding check
        // and uses the decimal format. Each result is wrapped as name(...).
        if (ingredient.getCost() == 0) {
            nameStr += rs.getString(R.string.general_free);
        } else if (Math.round(ingredient.getCost()) == ingredient.getCost()) {
            nameStr += String.format(rs.getString(R.string.general_simple_format),
                    Math.round(ingredient.getCost()), currency);
        } else {
            nameStr += String.format(rs.getString(R.string.general_simple_format_double),
                    ingredient.getCost(), currency);
        }

        nameStr += ")";

        return nameStr;
    }

    public void setListener(NotifyListener listener) {
        this.notifyItemListener = listener;
    }

    public interface Listener {
        void onPlusClick(CategoryIngredient category, Ingredient ingredient, NotifyListener notifyItemListener);
        void onMinusClick(CategoryIngredient category, Ingredient ingredient, NotifyListener notifyItemListener);
    }

    public interface NotifyListener {
        void onNotifyItemChanged();
    }
}
