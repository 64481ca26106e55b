/*
 * Shows one food category row: a name and an arrow icon that shows and animates the expanded
 * state. onFinishInflate looks up the two child views and builds two reusable rotation animations,
 * so populate, setRotationArrow and startAnimationArrow only work once inflation has finished.
 * setRotationArrow sets the arrow's fixed angle, while startAnimationArrow plays an animation
 * applied on top of that angle.
 */
package com.norneno.presentation.feature.menu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryFood;

public class FoodCategoryItemView extends LinearLayout {

    /**
     * Angles are in degrees and serve both as fixed rotations and as animation start and end
     * points; DURATION is in milliseconds.
     */
    private static final float INITIAL_POSITION = 0;
    private static final float ROTATED_POSITION = 90;
    private static final int DURATION = 200;

    private TextView nameTextView;
    private ImageView arrowImageView;
    private RotateAnimation animationArrow;
    private RotateAnimation animationArrowReverse;

    public FoodCategoryItemView(Context context) {
        super(context);
    }

    public FoodCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoodCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FoodCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both ids must exist in the inflated layout; otherwise the fields stay null and the
        // public methods fail when they use them.
        nameTextView = (TextView) findViewById(R.id.category_name);
        arrowImageView = (ImageView) findViewById(R.id.category_arrow);

        // Turns from a 90 degree offset back to 0 around the view's centre (0.5f of its own width
        // and height); this transform is added to the rotation set by setRotationArrow.
        animationArrow = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationArrow.setDuration(DURATION);
        // Keeps the end transform after the animation finishes instead of snapping back to the
        // start offset.
        animationArrow.setFillAfter(true);

        // Mirrors animationArrow but starts from -90 degrees, so the arrow turns the other way as
        // it returns to zero offset.
        animationArrowReverse = new RotateAnimation(-ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationArrowReverse.setDuration(DURATION);
        animationArrowReverse.setFillAfter(true);
    }

    public void populate(CategoryFood categoryFood) {
        nameTextView.setText(categoryFood.getName());
    }

    public void setRotationArrow(boolean expanded){
        if (expanded){
            arrowImageView.setRotation(ROTATED_POSITION);
        }
        else {
            arrowImageView.setRotation(INITIAL_POSITION);
        }
    }

    public void startAnimationArrow(boolean expanded){
        if (expanded){
            arrowImageView.startAnimation(animationArrow);
        }
        else {
            arrowImageView.startAnimation(animationArrowReverse);
        }
    }

}
