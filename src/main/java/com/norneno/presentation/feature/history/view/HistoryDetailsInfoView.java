/*
 * Finds its title and value text views once inflation has finished and keeps them for populate,
 * which fills both in one call. The row is meant to be inflated from a layout holding those two
 * ids, because only onFinishInflate looks them up; the constructors only pass their arguments on.
 */
package com.norneno.presentation.feature.history.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;

/**
 * One info row: a title from a string resource above its value, plus a divider.
 */
public class HistoryDetailsInfoView extends LinearLayout {

    private TextView titleTextView;
    private TextView valueTextView;

    public HistoryDetailsInfoView(Context context) {
        super(context);
    }

    public HistoryDetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryDetailsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryDetailsInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up here because the children exist only after inflation; a row built in code
        // without its layout keeps both fields null.
        titleTextView = (TextView) findViewById(R.id.history_details_info_title);
        valueTextView = (TextView) findViewById(R.id.history_details_info_value);
    }

    /**
     * Call only after inflation; the title is set from its string resource id, and the value is
     * shown exactly as given.
     */
    public void populate(@StringRes int titleResId, String value) {
        titleTextView.setText(titleResId);
        valueTextView.setText(value);
    }
}
