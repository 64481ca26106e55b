/*
 * Fills one left menu row from a LeftMenuItem, taking both the icon and the title as resource ids
 * from the item. The child views are found once in onFinishInflate, which runs only when the row
 * is inflated from a layout. A row built in code with the one-argument constructor keeps null
 * fields, and populate would then throw.
 */
package com.norneno.presentation.feature.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.leftmenu.LeftMenuItem;

/**
 * Left menu row: the item's icon and title. The activated state is drawn by the row background.
 */
public class LeftMenuItemView extends LinearLayout {

    private ImageView iconImageView;
    private TextView titleTextView;

    public LeftMenuItemView(Context context) {
        super(context);
    }

    public LeftMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeftMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconImageView = (ImageView) findViewById(R.id.left_menu_item_icon);
        titleTextView = (TextView) findViewById(R.id.left_menu_item_title);
    }

    public void populate(LeftMenuItem item) {
        // Both values are resource ids. setImageResource with 0 shows no icon, while setText with
        // an id missing from the resources throws Resources.NotFoundException.
        iconImageView.setImageResource(item.getIconResId());
        titleTextView.setText(item.getTitleResId());
    }
}
