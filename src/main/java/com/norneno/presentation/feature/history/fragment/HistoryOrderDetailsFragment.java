/*
 * Shows one past order that is read from the fragment arguments. The screen has three parts:
 * labelled order fields, food rows each followed by its ingredient rows, and cost rows for
 * discount and total. getInstance packs the Order into the arguments, and onViewCreated unpacks
 * it, builds every section and wires the reorder button. A reorder tap runs
 * checkEnabledAndOrdering, then loadFoodItems fetches the food catalogue, and setFoodsForBasket
 * matches the old cart against it, fills the shared basket and notifies the listener. The order,
 * basket and progressView fields set in onViewCreated are read later by these click-driven steps.
 */
package com.norneno.presentation.feature.history.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.history.CartOrder;
import com.norneno.data.dto.history.CartOrderItem;
import com.norneno.data.dto.history.Order;
import com.norneno.data.ws.model.GetFoodItems;
import com.norneno.data.ws.request.GetFoodItemsRequest;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.StatusOrderManager;
import com.norneno.domain.managers.menu.GetFoodsFromCartOrder;
import com.norneno.presentation.base.fragment.BaseFragment;
import com.norneno.presentation.feature.history.view.HistoryDetailsFoodView;
import com.norneno.presentation.feature.history.view.HistoryDetailsInfoView;
import com.norneno.presentation.feature.history.view.HistoryDetailsIngredientView;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.util.List;

public class HistoryOrderDetailsFragment extends BaseFragment {

    /**
     * Bundle key under which getInstance stores the order and onViewCreated reads it back.
     */
    private static final String EXTRA_ORDER = "EXTRA_ORDER";
    public static final String TAG = HistoryOrderDetailsFragment.class.getCanonicalName();

    /**
     * Set in onViewCreated from the arguments and read again when the reorder request succeeds.
     */
    private Order order;
    /**
     * Basket taken from the Globals application object, so foods added here are seen outside this
     * screen.
     */
    private Basket basket;

    /**
     * Optional. When it is null, a successful reorder still fills the basket but nothing
     * navigates.
     */
    private Listener listener;

    /**
     * Assigned only when an order is present, which is also the only case in which the reorder
     * button that shows it gets a click listener.
     */
    private View progressView;

    private DeliveryManager deliveryManager = new DeliveryManager();

    /**
     * Stores the order as a Serializable argument, so it lives in the fragment's arguments bundle
     * rather than being passed through a setter.
     */
    public static HistoryOrderDetailsFragment getInstance(Order order) {
        HistoryOrderDetailsFragment detailsFragment = new HistoryOrderDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORDER, order);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The navigation icon closes the whole hosting activity rather than popping this fragment.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.history_details_toolbar);
        toolbar.setTitle(R.string.title_history_details);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        order = (Order) getArguments().getSerializable(EXTRA_ORDER);

        // Without an order there is nothing to show, so the activity is closed and no views are
        // filled or wired.
        if (order == null) {
            getActivity().finish();
        } else {
            // Fetched only on this path; setFoodsForBasket relies on it being set.
            basket = ((Globals) getActivity().getApplication()).getBasket();

            LinearLayout infoGroup = (LinearLayout) view.findViewById(R.id.history_details_info_group);
            addingInfoItems(order, infoGroup);

            LinearLayout foodGroup = (LinearLayout) view.findViewById(R.id.history_details_food_group);
            addingFoodItems(order.getCartOrder(), foodGroup);

            progressView = view.findViewById(R.id.progress_view);

            View reorderView = view.findViewById(R.id.go_to_basket);

            reorderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is logged before the opening-hours check, so it is counted even when
                    // the reorder is then refused.
                    OrderEvents.clickRepeatOrder(getActivity());

                    checkEnabledAndOrdering();
                }
            });

            addingCostInfo(view);
        }
    }

    /**
     * Reading the regional settings from the local database on every tap. When the delivery
     * manager's check returns true and pre-orders are not allowed, only a short shop-closed
     * snackbar appears. In every other case the food catalogue is loaded.
     */
    private void checkEnabledAndOrdering() {
        RegionalSettings regionalSettings = DataBaseHelper.getInstance(getActivity()).getSettingsDao()
                .getRegionalSettings();
        if (deliveryManager.checkInNotWork(getActivity()) && !regionalSettings.isPreOrder()) {
            ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), R.string.error_shop_closed,
                    Snackbar.LENGTH_SHORT);
            SnackBarManagers.show(extendedSnackBar.getSnackBar());
        } else {
            loadFoodItems();
        }
    }

    /**
     * Fills the two fixed cost rows that come from the layout. The discount row is filled only
     * when the cart carries a non-empty discount; otherwise it is left in its layout state.
     */
    private void addingCostInfo(View view) {
        if (!TextUtils.isEmpty(order.getCartOrder().getDiscount())) {
            HistoryDetailsInfoView infoView = (HistoryDetailsInfoView) view.findViewById(R.id.history_details_discount);
            String discount = String.format(getString(R.string.history_details_discount_format),
                    order.getCartOrder().getDiscount());
            infoView.populate(R.string.history_details_discount,
                    discount);
        }

        // The total is rounded to a whole number, so 349.5 becomes 350 and 349.4 becomes 349. Its
        // divider is hidden because it is the last cost row.
        HistoryDetailsInfoView infoView = (HistoryDetailsInfoView) view.findViewById(R.id.history_details_total);
        String total = String.format(getString(R.string.general_simple_format),
                Math.round(order.getTotal().doubleValue()), getString(R.string.currency));
        infoView.populate(R.string.history_details_total, total);

        infoView.findViewById(R.id.history_details_info_divider).setVisibility(View.INVISIBLE);
    }

    /**
     * Adds one labelled row for each non-empty order field, in a fixed order. The status row is
     * added unconditionally, so the group always gains at least one row.
     */
    private void addingInfoItems(Order order, LinearLayout infoGroup) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        addInfoItem(inflater, R.string.history_details_status,
                StatusOrderManager.normalizeName(getActivity(), order.getStatus()),
                infoGroup);

        if (!TextUtils.isEmpty(order.getPickupAddress())) {
            addInfoItem(inflater, R.string.history_details_pickup_address, order.getPickupAddress(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getName())) {
            addInfoItem(inflater, R.string.history_details_name, order.getName(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getPhone())) {
            addInfoItem(inflater, R.string.history_details_phone, order.getPhone(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getDistrictName())) {
            addInfoItem(inflater, R.string.history_details_district, order.getDistrictName(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getStreet())) {
            addInfoItem(inflater, R.string.history_details_street, order.getStreet(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getHome())) {
            addInfoItem(inflater, R.string.history_details_home, order.getHome(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getBlock())) {
            addInfoItem(inflater, R.string.history_details_block, order.getBlock(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getEntrance())) {
            addInfoItem(inflater, R.string.history_details_entrance, order.getEntrance(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getCode())) {
            addInfoItem(inflater, R.string.history_details_code, order.getCode(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getFloor())) {
            addInfoItem(inflater, R.string.history_details_floor, order.getFloor(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getApartment())) {
            addInfoItem(inflater, R.string.history_details_apartment, order.getApartment(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getChange())) {
            addInfoItem(inflater, R.string.history_details_change, order.getChange(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getPersons())) {
            addInfoItem(inflater, R.string.history_details_person, order.getPersons(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getDiscount())) {
            addInfoItem(inflater, R.string.history_details_discount_card, order.getDiscount(), infoGroup);
        }

        if (!TextUtils.isEmpty(order.getComment())) {
            addInfoItem(inflater, R.string.history_details_comment, order.getComment(), infoGroup);
        }

        // Hides the divider under the last row. The unconditional status row guarantees that this
        // child exists.
        infoGroup.getChildAt(infoGroup.getChildCount() - 1).findViewById(R.id.history_details_info_divider)
                .setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates without attaching (attachToRoot false) so the row gets the container's layout
     * params, then fills it and adds it.
     */
    private void addInfoItem(LayoutInflater inflater,
                             @StringRes int titleResString,
                             String value,
                             ViewGroup container) {
        HistoryDetailsInfoView itemView = (HistoryDetailsInfoView) inflater.inflate(R.layout.history_item_info,
                container, false);
        itemView.populate(titleResString, value);
        container.addView(itemView);
    }

    /**
     * Builds a flat list in one group. Each cart item is followed directly by its ingredient rows,
     * so an ingredient row belongs to the nearest food row above it.
     */
    private void addingFoodItems(CartOrder cartOrder, LinearLayout foodGroup) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Iterated directly, so the cart and its item list must be non-null.
        for (CartOrderItem item : cartOrder.getItems()) {
            HistoryDetailsFoodView foodView = (HistoryDetailsFoodView)inflater.inflate(R.layout.history_item_food,
                    foodGroup, false);
            foodView.populate(item);
            foodGroup.addView(foodView);

            addIngredientItem(item, inflater, foodGroup);
        }

        // The last row may be a food row or an ingredient row, depending on whether the last item
        // had ingredients, so both types are checked. If the group has no children, getChildAt
        // returns null and neither branch runs.
        View lastView = foodGroup.getChildAt(foodGroup.getChildCount() - 1);
        if (lastView instanceof HistoryDetailsFoodView) {
            ((HistoryDetailsFoodView)lastView).hideDivider();
        } else if (lastView instanceof HistoryDetailsIngredientView) {
            ((HistoryDetailsIngredientView)lastView).hideDivider();
        }
    }

    private void addIngredientItem(CartOrderItem item, LayoutInflater inflater, LinearLayout foodGroup) {
        // A null ingredient list is treated as empty and adds no rows.
        if (item.getIngredients() != null) {
            for (Ingredient ingredientItem : item.getIngredients()) {
                HistoryDetailsIngredientView infoIngredientView =
                        (HistoryDetailsIngredientView)inflater.inflate(R.layout.history_item_ingredient,
                                foodGroup, false);
                infoIngredientView.populate(ingredientItem);
                foodGroup.addView(infoIngredientView);
            }
        }
    }

    /**
     * The progress view is shown before the request and hidden in both the success callback and
     * the failure callback. On failure it is hidden before the base listener's own error handling
     * runs.
     */
    private void loadFoodItems() {
        showProgress();
        spiceManager.loadData(new GetFoodItemsRequest(getActivity()), new ErrorLoadListener<GetFoodItems>(getActivity()) {

            @Override
            public void onLoadingFailure(Exception exception) {
                hideProgress();
                super.onLoadingFailure(exception);
            }

            @Override
            public void onLoadingSuccess(GetFoodItems answer) {
                hideProgress();
                setFoodsForBasket(answer);
            }
        });
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Matches the old cart against the freshly loaded catalogue. An empty result shows an error
     * and leaves the basket untouched. Otherwise each matched food is added to the basket in list
     * order, and then the listener, if set, is told to go to the basket.
     */
    private void setFoodsForBasket(GetFoodItems answer) {
        List<Food> foodsForBasket = GetFoodsFromCartOrder.getFoodsFromCartOrder(order.getCartOrder(), answer);

        if (foodsForBasket.isEmpty()) {
            showMessage(R.string.error_incorrect_basket);
        } else {
            for (Food item : foodsForBasket) {
                basket.addFoodItem(item);
            }

            if (listener != null) {
                listener.onGoToBasket();
            }
        }
    }

    private void showMessage(@StringRes int resId) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), resId, Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    /**
     * Must be set by the host before a reorder succeeds, or navigation to the basket does not
     * happen.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to move to the basket after the reordered foods have been added.
     */
    public interface Listener {
        void onGoToBasket();
    }
}
