/*
 * A list footer with two states, switched by changing the visibility of three child views found
 * after inflation. showLoading leaves only the progress visible. showError hides the progress and
 * shows the given text together with the retry hint. Both need onFinishInflate to have run first,
 * or the fields are still null and the calls throw NullPointerException.
 */
package com.norneno.presentation.feature.history.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;

/**
 * Last row of a paged list: a progress while the next page loads, or the load error with a hint
 * that a tap tries again.
 */
public class LoadingItemView extends LinearLayout {

    private View progressView;
    private TextView errorTextView;
    private View retryView;

    public LoadingItemView(Context context) {
        super(context);
    }

    public LoadingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist in the inflated layout; a missing one leaves its field null.
        progressView = findViewById(R.id.loading_item_progress);
        errorTextView = (TextView) findViewById(R.id.loading_item_error);
        retryView = findViewById(R.id.loading_item_retry);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden error and retry views take no room and the row
     * shrinks to the progress.
     */
    public void showLoading() {
        progressView.setVisibility(VISIBLE);
        errorTextView.setVisibility(GONE);
        retryView.setVisibility(GONE);
    }

    /**
     * The retry view only becomes visible together with an error text, so the hint never appears
     * alone.
     */
    public void showError(String text) {
        progressView.setVisibility(GONE);
        errorTextView.setText(text);
        errorTextView.setVisibility(VISIBLE);
        retryView.setVisibility(VISIBLE);
    }
}
