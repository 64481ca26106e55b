/*
 * Content of the choose-ingredients dialog. After inflation it draws a border on its background,
 * sets up a vertical list at 90% of the screen width, and forwards close-button taps to its
 * Listener. setIngredients builds a category adapter over the given categories and passes it the
 * plus/minus listener, so every row reaches the same handler.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.presentation.feature.ingredient.adapter.CategoryIngredientsAdapter;
import com.norneno.presentation.utils.PresentationUtility;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;

import java.util.List;

public class ChooseIngredientsView extends LinearLayout {

    /**
     * Border width in dp, converted to pixels for the current screen before use.
     */
    private static final int WIDTH_BORDER_INGREDIENTS = 2;

    private RecyclerView recyclerView;

    private Listener listener;

    public ChooseIngredientsView(Context context) {
        super(context);
    }

    public ChooseIngredientsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseIngredientsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChooseIngredientsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The cast requires the layout background to be a GradientDrawable; setStroke then changes
        // that drawable in place.
        GradientDrawable background = (GradientDrawable) getBackground();
        int borderWidth = PresentationUtility.dpToPx(getContext(), WIDTH_BORDER_INGREDIENTS);
        int borderColor = ResourcesCompat.getColor(getContext().getResources(), R.color.color_primary, null);
        background.setStroke(borderWidth, borderColor);

        // The layout must provide a NorneNoRecyclerView here; afterwards it is used only through
        // the RecyclerView API.
        recyclerView = (NorneNoRecyclerView) findViewById(R.id.dialog_choose_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, rows change without the default animation when the adapter
        // notifies them.
        recyclerView.setItemAnimator(null);

        findViewById(R.id.dialog_chose_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener is called are ignored.
                if (listener != null) {
                    listener.onClickClose();
                }
            }
        });
        refreshWidthRecyclerView();
    }

    private void refreshWidthRecyclerView() {
        Resources resources = getContext().getResources();
        DisplayMetrics displaymetrics = resources.getDisplayMetrics();

        // The cast requires the recycler's parent to be a LinearLayout. The width is 90% of the
        // display; for example, 1080px gives (int)(1080*0.9) = 972px.
        LinearLayout.LayoutParams lParams = (LayoutParams) recyclerView.getLayoutParams();
        lParams.width = (int) (displaymetrics.widthPixels*0.9);
        recyclerView.setLayoutParams(lParams);
        invalidate();
    }

    public void setIngredients(List<CategoryIngredient> categoryIngredientList,
                               AbsIngredientView.Listener listener) {
        // Each call builds a new adapter, replacing any earlier list and listener.
        CategoryIngredientsAdapter adapter = new CategoryIngredientsAdapter(categoryIngredientList);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public interface Listener {
        void onClickClose();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
