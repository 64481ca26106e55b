/*
 * Animates a TextView's number from the value last shown to a new sum over 300 ms. Each shown
 * value is stored in the view's tag, so the next call starts from there; the first call starts
 * from 0.
 */
package com.norneno.presentation.animation;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.norneno.R;

public class NumberAnimation {

    private static final int ANIMATION_DURATION = 300;

    public static void animationNumber(TextView textView, int sum) {
        int from = getCurrent(textView);
        // Equal values start no animation, leaving text and tag untouched.
        if (sum != from) {
            final String simpleFormat = textView.getContext().getString(R.string.general_simple_format);
            final String currency = textView.getContext().getString(R.string.currency);
            ValueAnimator animation = ValueAnimator.ofInt(from, sum);
            animation.setInterpolator(new LinearInterpolator());
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The tag keeps the displayed integer; a tag of any other type makes
                    // getCurrent's cast fail.
                    int value = (Integer) animation.getAnimatedValue();
                    textView.setText(String.format(simpleFormat, value, currency));
                    textView.setTag(value);
                }
            });
            animation.setDuration(ANIMATION_DURATION);
            animation.start();
        }
    }

    private static int getCurrent(TextView textView) {
        return (textView.getTag() != null) ? (Integer)textView.getTag() : 0;
    }

}
