/*
 * Shows the application-wide basket as a list with a running total in a footer, a clear-basket
 * menu action and a button to proceed. Proceeding first checks the minimum order sum: if it is too
 * low a MinSumDialog is shown, otherwise current food items are loaded from the network and the
 * basket is checked against them before the host is told to open personal info. Every edit,
 * whether from item buttons, the ingredients dialog, clearing or resuming, goes through
 * onChangeBasket, which redraws the list and the footer together. Navigation is left to the host
 * through Listener, which may be unset.
 */
package com.norneno.presentation.feature.basket.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.analytics.eventprovider.EmptyScreenEvents;
import com.norneno.analytics.eventprovider.ErrorsEvents;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.dto.CartItem;
import com.norneno.data.ws.model.GetFoodItems;
import com.norneno.data.ws.request.GetFoodItemsRequest;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.domain.managers.SumManager;
import com.norneno.domain.managers.menu.CheckActualFoodManager;
import com.norneno.presentation.animation.NumberAnimation;
import com.norneno.presentation.base.fragment.BaseMainFragment;
import com.norneno.presentation.feature.basket.adapter.BasketAdapter;
import com.norneno.presentation.feature.basket.dialog.ConfirmClearBasket;
import com.norneno.presentation.feature.basket.dialog.MinSumDialog;
import com.norneno.presentation.feature.basket.view.CartItemView;
import com.norneno.presentation.feature.ingredient.dialog.ChooseIngredientsDialog;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.norneno.uikit.snakbar.ExtendedSnackBar;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class BasketFragment extends BaseMainFragment {

    /**
     * Host callbacks for navigation; may be null, so every use is guarded.
     */
    private Listener listener;

    /**
     * Obtained from the Globals application in onViewCreated; the same reference is given to the
     * adapter and the dialogs, so their edits and this fragment's reads concern one basket.
     */
    private Basket basket;
    private BasketAdapter basketAdapter;

    private View progressView;
    private View footerContent;

    private TextView totalTextView;
    private SumManager sumManager = new SumManager();

    public static BasketFragment getInstance() {
	return new BasketFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Needed so onCreateOptionsMenu is called and the clear action appears.
	setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_basket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	basket = ((Globals) getActivity().getApplication()).getBasket();

	NorneNoRecyclerView basketRecyclerView = (NorneNoRecyclerView) view.findViewById(R.id.basket_recyclerView);
	basketRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	basketRecyclerView.setEmptyView(view.findViewById(R.id.empty_view_basket));

	View goToPersonal = view.findViewById(R.id.basket_go_to_personal_info);
	goToPersonal.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Only a basket that reaches the minimum sum goes on to the network freshness check;
		// otherwise the user sees the shortfall dialog.
		if (sumManager.checkMinSum(getActivity(), basket)) {
		    checkActualFoods();
		} else {
		    showMinSumDialog();
		}
	    }
	});

	view.findViewById(R.id.basket_go_to_menu).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		EmptyScreenEvents.goToMenuFromBasket(getActivity());

		if (listener != null) {
		    listener.onGoToMenu();
		}
	    }
	});

	footerContent = view.findViewById(R.id.basket_footer_content);
	totalTextView = (TextView) view.findViewById(R.id.basket_total_sum);
	progressView = view.findViewById(R.id.progress_view);

	basketAdapter = new BasketAdapter(getActivity(), basket);
	basketAdapter.setListener(new CartItemView.Listener() {

	    @Override
	    public void onPlusClick(CartItem cartItem) {
		FoodItemEvents.addFoodItemInBasket(getActivity());
		cartItem.getParameter().incCount();
		onChangeBasket();
	    }

	    @Override
	    public void onMinusClick(CartItem cartItem) {
		FoodItemEvents.removeFoodItemInBasket(getActivity());
		// A count that reaches 0 removes the item, so a line going from 1 to 0 disappears from the
		// list instead of staying at zero.
		cartItem.getParameter().decCount();
		if (cartItem.getParameter().getCount() == 0) {
		    basket.removeItem(cartItem);
		}

		onChangeBasket();
	    }

	    @Override
	    public void onClickShowingIngredients(CartItem cartItem) {
		showIngredientsDialog(cartItem);
	    }
	});

	basketRecyclerView.setAdapter(basketAdapter);
    }

    private void checkActualFoods() {
	// The progress view stays up until one of the two callbacks below hides it.
	progressView.setVisibility(View.VISIBLE);

	spiceManager.loadDataFromNetwork(new GetFoodItemsRequest(getActivity()), new ErrorLoadListener<GetFoodItems>(getActivity()) {
	    @Override
	    public void onLoadingFailure(Exception e) {
		super.onLoadingFailure(e);

		progressView.setVisibility(View.GONE);

		// Only SpiceException failures show the loading-error snackbar; other exceptions get only
		// the base listener's handling.
		if (e instanceof SpiceException) {
		    showMessage(R.string.error_loading);
		}
	    }

	    @Override
	    public void onLoadingSuccess(GetFoodItems getFoodItems) {
		progressView.setVisibility(View.GONE);

		CheckActualFoodManager actualFoodManager = new CheckActualFoodManager();
		// A basket matching the freshly loaded items and ingredients lets the host proceed; a
		// mismatch logs an event, shows an error and refreshes the list and footer.
		if (actualFoodManager.checkActualFood(basket, getFoodItems.getItems(), getFoodItems.getIngredients())) {
		    if (listener != null) {
			listener.onGoToPersonalInfo();
		    }
		} else {
		    ErrorsEvents.notActualBasket(getActivity());
		    showMessage(R.string.error_incorrect_basket);
		    onChangeBasket();
		}
	    }
	});
    }

    private void showMessage(int resId) {
	ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), resId, Snackbar.LENGTH_SHORT);
	SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    private void showMinSumDialog() {
	BasketEvents.showMinSumDialog(getActivity());

	// A new dialog is built on each call, so its message reflects the basket at that moment.
	MinSumDialog dialog = new MinSumDialog(getActivity(), basket);
	dialog.setListener(new MinSumDialog.Listener() {
	    @Override
	    public void onGoMenu() {
		BasketEvents.goToMenuFromMinSumDialog(getActivity());

		if (listener != null) {
		    listener.onGoToMenu();
		}
	    }

	    @Override
	    public void onCloseDialog() {
		BasketEvents.closeMinSumDialog(getActivity());
	    }
	});
	dialog.show();
    }

    private void showIngredientsDialog(CartItem cartItem) {
	ChooseIngredientsDialog dialog = new ChooseIngredientsDialog(getActivity(), basket, cartItem.getFood(), new ChooseIngredientsDialog.Listener() {
	    @Override
	    public void onChange() {
		onChangeBasket();
	    }
	});
	dialog.show();
    }

    /**
     * Single refresh path: the adapter is notified first, then the total, the footer visibility
     * and the clear action are updated from the same basket.
     */
    private void onChangeBasket() {
	basketAdapter.notifyDataSetChanged();
	updateFooter();
    }

    @Override
    public void onResume() {
	super.onResume();
	// The basket is shared application-wide, so the list and footer are rebuilt on every resume to
	// pick up edits made elsewhere.
	onChangeBasket();
    }

    private void updateFooter() {
	// The total is computed only for a non-empty basket; when empty, the stale text is left but
	// the footer is hidden below.
	if (!basket.isEmpty()) {
	    int sum = sumManager.getTotalPriceWithDeliveryAndDiscount(getActivity(), basket);
	    NumberAnimation.animationNumber(totalTextView, sum);
	}

	footerContent.setVisibility(!basket.isEmpty() ? View.VISIBLE : View.GONE);

	// basketClear is null until onCreateOptionsMenu has run, so updates before then skip the menu.
	if (basketClear != null) {
	    basketClear.setVisible(!basket.isEmpty());
	}
    }

    private MenuItem basketClear;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	inflater.inflate(R.menu.basket, menu);
	basketClear = menu.findItem(R.id.action_basket_clear);
	// Initial visibility follows the same rule as updateFooter: hidden when the basket is empty.
	basketClear.setVisible(!basket.isEmpty());
	super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Starts as true so the clear action counts as consumed; any other item defers to the
	// superclass result.
	boolean result = true;
	switch (item.getItemId()) {
	    case R.id.action_basket_clear: {
		showDialogClearBasket();
		break;
	    }
	    default: {
		result = super.onOptionsItemSelected(item);
		break;
	    }
	}

	return result;
    }

    private void showDialogClearBasket() {
	BasketEvents.showingClearBasketDialog(getActivity());

	ConfirmClearBasket dialog = new ConfirmClearBasket(getActivity());
	dialog.setListener(new ConfirmClearBasket.Listener() {
	    @Override
	    public void onPositiveButtonClick() {
		// The basket is emptied before the refresh so the hidden footer and the clear action
		// reflect the empty state.
		basket.clear();
		onChangeBasket();

		BasketEvents.clearBasketPositive(getActivity());
	    }

	    @Override
	    public void onNegativeButtonClick() {
		BasketEvents.clearBasketNegative(getActivity());
	    }
	});
	dialog.show();
    }

    @Override
    protected int getTitleResId() {
	return R.string.title_basket;
    }

    public void setListener(Listener listener) {
	this.listener = listener;
    }

    public interface Listener {
	void onGoToMenu();

	void onGoToPersonalInfo();
    }
}
