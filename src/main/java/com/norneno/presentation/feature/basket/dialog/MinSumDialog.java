/*
 * Builds a modal alert explaining why the basket cannot move on yet: it names the cart items whose
 * isInPrice() is false and states how much is still needed to reach the delivery minimum. The
 * message is computed once, in the constructor, from the basket as it stands then. The two buttons
 * forward to the Listener, which is read at click time, so setListener may be called after
 * construction as long as it is before a click.
 */
package com.norneno.presentation.feature.basket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.norneno.R;
import com.norneno.data.dto.CartItem;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.SumManager;

public class MinSumDialog {

    private Dialog dialog;
    private Listener listener;

    public MinSumDialog(Context context, Basket basket) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
	builder.setTitle(R.string.app_name);
	builder.setMessage(getMessage(context, basket));
	builder.setPositiveButton(R.string.basket_go_to_menu, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
		    listener.onGoMenu();
		}
	    }
	});
	builder.setNegativeButton(R.string.general_close, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
		    listener.onCloseDialog();
		}
	    }
	});

	dialog = builder.create();
    }

    private String getMessage(Context context, Basket basket) {
	String foods = "";
	for (CartItem cartItem : basket.getItems()) {
	    // Only items for which isInPrice() is false are named in the message.
	    if (!cartItem.isInPrice()) {
		foods = foods.concat(cartItem.getFood().getName().concat(", "));
	    }
	}

	// Shortfall is the delivery minimum minus the discounted food price; for example, a minimum of
	// 500 and a basket worth 420 gives 80.
	int diff = new DeliveryManager().getMinSum(context) - new SumManager().getClearPriceFoodWithDiscount(context, basket);

	String message;
	String currency = context.getString(R.string.currency);
	String diffText = String.format(context.getString(R.string.general_simple_format), diff, currency);
	// With no items to name, the simpler message takes only the shortfall; otherwise the message
	// also takes the item list.
	if (TextUtils.isEmpty(foods)) {
	    message = String.format(context.getString(R.string.basket_min_sum_error), diffText);
	} else {
	    // Drops the trailing ", " left by the loop, so "Soup, Tea, " becomes "Soup, Tea".
	    foods = foods.substring(0, foods.length() - 2);
	    message = String.format(context.getString(R.string.basket_min_sum_error_in_price), foods, diffText);
	}

	return message;
    }

    public void show() {
	dialog.show();
    }

    public void setListener(Listener listener) {
	this.listener = listener;
    }

    public interface Listener {
	void onGoMenu();

	void onCloseDialog();
    }
}
