package com.norneno.presentation.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ImageView that loads its picture by URL through the ImageLoader configured in Globals. A null or
 * empty URL shows the configured empty-URI image.
 */
public class WebImageView extends ImageView {

    private static final int FADE_IN_DURATION = 300;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With isFadeIn the loaded picture fades in; list rows pass false so recycled rows do not
     * flicker.
     */
    public void setImageUrl(String url, boolean isFadeIn) {
        ImageLoader.getInstance().displayImage(url, this, isFadeIn ? new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(FADE_IN_DURATION);
                view.startAnimation(animation);
            }
        } : null);
    }

    public void setImageUrl(String url, ScaleType scaleType, boolean isFadeIn) {
        setScaleType(scaleType);
        setImageUrl(url, isFadeIn);
    }
}
