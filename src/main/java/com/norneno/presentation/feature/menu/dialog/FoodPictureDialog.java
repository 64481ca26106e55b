/*
 * Shows one food picture, loaded from a URL, in a title-less dialog with a transparent background.
 * The constructor builds and wires the whole dialog, and show() only displays it. Tapping the
 * picture closes the dialog.
 */
package com.norneno.presentation.feature.menu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.norneno.R;
import com.norneno.presentation.base.view.WebImageView;

public class FoodPictureDialog {
    private Dialog dialog;

    public FoodPictureDialog(Context context, @NonNull String urlImage) {
        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // for transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_food_pic_large);
        // The back key cancels the dialog, but a touch outside the picture does not, so the
        // picture tap and back are how a user closes it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        WebImageView imageView = (WebImageView) dialog.findViewById(R.id.dialog_food_pic_image_view);
        imageView.setImageUrl(urlImage, true);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
