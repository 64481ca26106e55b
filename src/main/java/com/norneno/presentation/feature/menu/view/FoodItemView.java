/*
 * Binds one Food into a menu row showing its name, description, price, weight, count, label, image
 * and ingredients, and passes taps on to a Listener. onFinishInflate reads resources and child
 * views, then registers the click handlers once. populate later stores the food and listener in
 * fields and refreshes each sub-view through the update methods. The handlers read those fields at
 * click time, so a row bound again to another food reports the new one, and a tap before the first
 * populate finds child null.
 */
package com.norneno.presentation.feature.menu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.dto.foods.Food;
import com.norneno.domain.managers.ImageUrlManager;
import com.norneno.domain.managers.SumManager;
import com.norneno.presentation.base.view.WebImageView;
import com.norneno.presentation.feature.menu.dialog.FoodPictureDialog;

public class FoodItemView extends LinearLayout {

    private WebImageView imageView;
    private TextView nameTextView;
    private TextView descriptionTextView;
    private TextView weightTextView;
    private TextView priceTextView;
    private TextView countTextView;
    private TextView labelTextView;
    private TextView ingredientsTextView;

    private View plusView;
    private View minusView;
    private View addButton;

    /**
     * Read once in onFinishInflate; baseImageUrl is put in front of each food's image path for
     * both the thumbnail and the full-size dialog.
     */
    private String currency;
    private String baseImageUrl;
    /**
     * Created once in setListeners and reused by every populate call, so switching it on and off
     * per food allocates nothing new.
     */
    private View.OnClickListener weightTextClickListener;
    private SumManager sumManager = new SumManager();

    /**
     * The food currently shown; set by populate and read by every click handler and update method.
     */
    private Food child;
    /**
     * Pixel padding for the weight text; it stays 0 in the layout editor preview because the
     * resource read is skipped there.
     */
    private int paddingWeight;
    private Listener listener;

    public FoodItemView(Context context) {
        super(context);
    }

    public FoodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoodItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FoodItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor preview, where currency and baseImageUrl stay null and
        // paddingWeight stays 0.
        if (!isInEditMode()) {
            baseImageUrl = ImageUrlManager.getFullFoodImgUrl(getContext());
            currency = getResources().getString(R.string.currency);
            paddingWeight = getResources().getDimensionPixelSize(R.dimen.weight_text_padding);
        }

        nameTextView = (TextView) findViewById(R.id.food_item_menu_name);
        descriptionTextView = (TextView) findViewById(R.id.food_item_menu_description);
        imageView = (WebImageView) findViewById(R.id.food_item_menu_image);
        countTextView = (TextView) findViewById(R.id.counter_count);
        priceTextView = (TextView) findViewById(R.id.food_item_menu_price);
        weightTextView = (TextView) findViewById(R.id.food_item_menu_weight);
        labelTextView = (TextView) findViewById(R.id.food_item_menu_label);
        plusView = findViewById(R.id.counter_plus);
        addButton = findViewById(R.id.food_item_add);
        minusView = findViewById(R.id.counter_minus);
        ingredientsTextView = (TextView) findViewById(R.id.food_item_menu_ingredients);

        // Handlers are attached once here; they read child and listener only when clicked, so they
        // need no new registration when populate binds another food.
        setListeners();

    }

    private void setListeners(){
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a food with a non-empty image path opens the full-size dialog, and the
                // analytics event is logged just before it opens.
                if (!TextUtils.isEmpty(child.getImage())) {
                    FoodItemEvents.showFullFoodImage(getContext());

                    FoodPictureDialog dialog = new FoodPictureDialog(v.getContext(), baseImageUrl + child.getImage());
                    dialog.show();
                }
            }
        });

        // The add button and the plus control both report onPlusClick; updateCounterField shows
        // the add button only while the count is 0.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlusClick(child);
                }
            }
        });

        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlusClick(child);
                }
            }
        });

        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMinusClick(child);
                }
            }
        });

        // Attached to the weight view only when the food has several parameters
        weightTextClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickShowingParameters(child);
                }
            }
        };

        ingredientsTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickShowingIngredients(child);
                }
            }
        });
    }

    /**
     * Stores the food and listener before the update calls because each of them reads child. The
     * listener may be null, in which case every tap except the image tap is ignored.
     */
    public void populate(Food child, Listener listener) {
        this.child = child;
        this.listener = listener;

        descriptionTextView.setText(child.getDescription());
        nameTextView.setText(child.getName());

        updateCounterField();
        updatePriceField();
        updateWeightField();
        updateLabelField();
        updateImage();
        updateIngredientField();
    }

    /**
     * At count 0 only the add button is shown; otherwise it is hidden and the counter shows the
     * chosen parameter's count, so a count of 2 displays "2".
     */
    private void updateCounterField() {
        int count = child.getChosenParameter().getCount();
        if(count == 0) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            countTextView.setText(String.valueOf(child.getChosenParameter().getCount()));
        }
    }

    private void updatePriceField() {
        // Fills the general_simple_format string resource with the chosen parameter's cost and
        // then the currency string, in that order.
        String priceText = String.format(getContext().getString(R.string.general_simple_format), child.getChosenParameter().getCost(), currency);
        priceTextView.setText(priceText);
    }

    /**
     * Each branch sets the listener, background, drawable and padding, so a view populated again
     * with another food never keeps the previous food's style.
     */
    private void updateWeightField() {
        if (child.getParameters().size() > 1) {
            weightTextView.setOnClickListener(weightTextClickListener);
            weightTextView.setBackgroundResource(R.drawable.bg_gray_dropdown);
            weightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            weightTextView.setPadding(paddingWeight, paddingWeight, paddingWeight, paddingWeight);

        } else {
            weightTextView.setOnClickListener(null);
            weightTextView.setBackgroundColor(Color.TRANSPARENT);
            weightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Without the dropdown background the left padding drops to 0, while the other three
            // sides keep paddingWeight.
            weightTextView.setPadding(0, paddingWeight, paddingWeight, paddingWeight);
        }

        weightTextView.setText(child.getChosenParameter().getDescription());
    }

    private void updateLabelField() {
        if (child.isHaveLabel()) {
            labelTextView.setVisibility(VISIBLE);
            labelTextView.setText(child.getLabel().getName());

            labelTextView.setTextColor(child.getLabel().getTextColor());

            // MULTIPLY tints the existing background drawable with the label's background colour
            // rather than replacing the drawable.
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(child.getLabel().getBgColor(),
                    PorterDuff.Mode.MULTIPLY);
            labelTextView.getBackground().setColorFilter(porterDuffColorFilter);

        } else {
            labelTextView.setVisibility(GONE);
        }
    }

    private void updateImage() {
        // A null or empty image path clears the image, so a reused row does not keep showing the
        // previous food's picture.
        if (TextUtils.isEmpty(child.getImage())) {
            imageView.setImageUrl(null, false);
        } else {
            imageView.setImageUrl(baseImageUrl + child.getImage(), ImageView.ScaleType.CENTER_CROP, false);
        }
    }

    private void updateIngredientField() {
        if (!child.isHaveIngredient()) {
            ingredientsTextView.setVisibility(GONE);
        } else {
            ingredientsTextView.setVisibility(VISIBLE);
            // The count text appears only when both the ingredient count from SumManager and the
            // chosen quantity are non-zero; for example, 3 ingredients with quantity 0 still shows
            // the plain ingredients text.
            int ingredientCount = sumManager.getIngredientsCount(child.getChosenParameter());
            if (ingredientCount != 0 && child.getChosenParameter().getCount() != 0) {
                String format = String.format(getContext().getString(R.string.menu_ingredients_count), ingredientCount);
                // Both texts pass through Html.fromHtml, so markup in the string resources is
                // rendered rather than shown as literal tags.
                ingredientsTextView.setText(Html.fromHtml(format));
            } else {
                ingredientsTextView.setText(Html.fromHtml(getContext().getString(R.string.menu_ingredients)));
            }
        }
    }

    /**
     * Callbacks for the row's taps, each given the food that was bound at the moment of the tap.
     */
    public interface Listener {
        void onPlusClick(Food child);
        void onMinusClick(Food child);
        void onClickShowingParameters(Food child);
        void onClickShowingIngredients(Food child);
    }
}
