package com.norneno.presentation.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Swaps two views: the hidden one is gone at once and the shown one grows and fades in.
 */
public class ScaleAndFadeAnimation {

    private static final int ANIMATION_DURATION = 300;
    private static final float SCALE_FROM = 0.8f;

    public void run(View show, View hide) {
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new ScaleAnimation(SCALE_FROM, 1f, SCALE_FROM, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animation.addAnimation(new AlphaAnimation(0f, 1f));
        animation.setDuration(ANIMATION_DURATION);
        show.startAnimation(animation);
    }
}
