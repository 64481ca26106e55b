/*
 * Shows one sale as a tile that switches between its title and its description, and keeps that
 * choice on the Sale object itself. onFinishInflate looks up the child views and the base image
 * URL, then attaches the click listeners. populate binds a Sale to those views and sets which text
 * is visible from the sale's detail flag. Each click flips that flag, animates between the two
 * texts and logs an analytics event, so a recycled view that is bound again to the same sale shows
 * the same side.
 */
package com.norneno.presentation.feature.sale.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.analytics.eventprovider.SalesEvents;
import com.norneno.data.dto.Sale;
import com.norneno.domain.managers.ImageUrlManager;
import com.norneno.presentation.animation.ScaleAndFadeAnimation;
import com.norneno.presentation.base.view.WebImageView;

public class SalesItemView extends LinearLayout {

    private TextView nameTextView;
    private TextView descriptionTextView;
    private WebImageView imageView;
    private View bottomView;

    private String baseSalesUrl;
    private Sale sale;
    private ScaleAndFadeAnimation scaleAndFadeAnimation = new ScaleAndFadeAnimation();


    public SalesItemView(Context context) {
        super(context);
    }

    public SalesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SalesItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview skips the URL lookup, so baseSalesUrl stays null there.
        if (!isInEditMode()) {
            baseSalesUrl = ImageUrlManager.getSalesImgUrl(getContext());
        }

        nameTextView = (TextView) findViewById(R.id.sales_item_name);
        descriptionTextView = (TextView) findViewById(R.id.sales_item_description);
        imageView = (WebImageView) findViewById(R.id.sales_item_image);

        bottomView = findViewById(R.id.sales_item_bottom);

        // Listeners are attached only after the views are found, because they capture
        // descriptionTextView and nameTextView.
        setListeners();
    }

    private void setListeners() {
        // Tapping the bottom area marks the sale as showing detail and animates from the title to
        // the description.
        bottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sale.setIsShowDetail(true);
                scaleAndFadeAnimation.run(descriptionTextView, nameTextView);

                SalesEvents.clickSale(getContext());
            }
        });

        // Tapping the description does the reverse, with the two views passed to the animation in
        // swapped order.
        descriptionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sale.setIsShowDetail(false);
                scaleAndFadeAnimation.run(nameTextView, descriptionTextView);

                SalesEvents.clickSale(getContext());
            }
        });
    }

    /**
     * The bound sale is kept so that the click listeners can update its detail flag.
     */
    public void populate(Sale sale) {
        this.sale = sale;
        nameTextView.setText(sale.getTitle());
        descriptionTextView.setText(sale.getDescription());
        // A null or empty image path clears the image instead of loading the bare base URL.
        if (TextUtils.isEmpty(sale.getImageUrl())) {
            imageView.setImageUrl(null, false);
        } else {
            imageView.setImageUrl(baseSalesUrl + sale.getImageUrl(), ImageView.ScaleType.CENTER_CROP, false);
        }

        // Only one of the two texts is ever visible, and the other is GONE so that it takes no
        // space.
        if (sale.isShowDetail()) {
            nameTextView.setVisibility(GONE);
            descriptionTextView.setVisibility(VISIBLE);
        } else {
            nameTextView.setVisibility(VISIBLE);
            descriptionTextView.setVisibility(GONE);
        }
    }

}
