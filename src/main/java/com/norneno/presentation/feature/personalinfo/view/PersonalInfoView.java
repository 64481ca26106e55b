/*
 * A scrolling order form that builds its inputs from the stored regional settings, fills them from
 * the stored user, and on send checks them, saves the user and hands the built order string to a
 * Listener. onFinishInflate looks up the user and child views. populate must then run before send,
 * because it creates the order manager and the field collections the click handler reads. After
 * one view per settings field, the form adds a payment selector when there are several payments,
 * an optional pre-order picker, and a "change" field shown only for cash. Web payments go to
 * onSendWebOrder with their postback URLs; the rest go to onSendOrderRequest.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.db.dto.User;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.OrderManager;
import com.norneno.domain.managers.TextDataManager;
import com.norneno.presentation.feature.history.view.HistoryDetailsInfoView;
import com.norneno.presentation.feature.personalinfo.model.TextDataModel;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelMapper;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.support.design.widget.Snackbar.LENGTH_SHORT;

public class PersonalInfoView extends ScrollView {
    private LinearLayout fieldsGroup;
    private TextDataManager textDataManager = new TextDataManager();
    private PreOrderView preOrderView;

    /**
     * Maps each field's model name to its view, so values are read from the views at send time.
     */
    private Map<TextDataModelName, PersonalTextFieldView> currValues;
    /**
     * Field models in the order they were added. Together with currValues they are passed to
     * validation and saving.
     */
    private List<TextDataModel> currFields;
    private Listener listener;
    private OrderManager orderManager;
    private User user;
    /**
     * Cleared by populate, set to the first payment by addingFields, and changed by the payment
     * selector.
     */
    private Payment currentPaymentMethod;
    /**
     * The "change" field. Payment selection toggles its visibility.
     */
    private View cashTextDataView;

    private HistoryDetailsInfoView pickupAddressView;
    private DeliveryManager deliveryManager = new DeliveryManager();
    private boolean isPickupMode;

    public PersonalInfoView(Context context) {
        super(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PersonalInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read once per inflation. It may be null, which populate checks before prefilling.
        user = DataBaseHelper.getInstance(getContext()).getUserDao().getUser(getContext());
        fieldsGroup = (LinearLayout) findViewById(R.id.all_fields_group);
        pickupAddressView = (HistoryDetailsInfoView) findViewById(R.id.personal_pickup_address);
        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.send_order).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully valid form is saved and sent. Otherwise a short error snackbar is
                // anchored on the fields group.
                if (textDataManager.checkInputDataFields(currFields, currValues)) {
                    saveAllUserData();
                    sendOrder();
                } else {
                    ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(fieldsGroup, getContext().getString(R.string.error_wrong_info), LENGTH_SHORT);
                    SnackBarManagers.show(extendedSnackBar.getSnackBar());
                }
            }
        });
    }

    private void sendOrder() {
        // Without a listener nothing happens, not even the time check.
        if (listener != null) {
            Calendar cal = null;
            // The date stays null unless a pre-order picker exists and is enabled. That null is
            // passed on to the order builder.
            if (preOrderView != null && preOrderView.isEnabled()) {
                cal = preOrderView.getCurrentDateTime();
            }
            if (checkCorrectTime()) {
                sendOrderRequest(cal);
            }
        }
    }


    /**
     * When the shop is working, any order passes. Otherwise only a valid pre-order passes. If
     * pre-orders are off in settings, the result is the shop-closed message. If the picker is
     * disabled, it is the wrong-pre-order message. Otherwise the picker's own check decides. The
     * picker exists here only because initPreOrderField created it under the same pre-order
     * setting.
     */
    private boolean checkCorrectTime() {
        boolean correct = false;
        if (!deliveryManager.checkInNotWork(getContext())) {
            correct = true;
        } else {
            RegionalSettings regionalSettings = DataBaseHelper.getInstance(getContext()).getSettingsDao().getRegionalSettings();
            if (!regionalSettings.isPreOrder()) {
                showMessage(R.string.error_shop_closed);
            } else if (!preOrderView.isEnabled()) {
                showMessage(R.string.error_wrong_pre_order);
            } else {
                correct = preOrderView.checkCorrectTimePreOrder();
            }
        }
        return correct;
    }

    private void showMessage(@StringRes int messageId) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(this, getResources().getString(messageId), LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    private void sendOrderRequest(Calendar cal) {
        // The order is built from the basket given to populate, the field views, the payment, the
        // pre-order date and the pickup flag.
        String order = orderManager.getOrder(getContext(), currValues, currentPaymentMethod, cal, isPickupMode);
        if (currentPaymentMethod.isWeb()) {
            listener.onSendWebOrder(order, currentPaymentMethod.getUrlBack());
        } else {
            listener.onSendOrderRequest(order);
        }
    }

    private void saveAllUserData() {
        // Merges all field values into the user and persists it, on top of the per-field saves
        // made on focus loss.
        user = textDataManager.saveDataInUser(user, currValues, currFields);
        DataBaseHelper.getInstance(getContext()).getUserDao().addUser(getContext(), user);
    }

    /**
     * Rebuilds the form from scratch. Both collections and views are replaced, and the picker and
     * payment are cleared so no state from a previous basket remains.
     */
    public void populate(Basket basket, boolean isPickupMode) {
        currFields = new ArrayList<>();
        currValues = new HashMap<>();
        orderManager = new OrderManager(basket);
        this.isPickupMode = isPickupMode;
        RegionalSettings regionalSettings = DataBaseHelper.getInstance(getContext()).getSettingsDao().getRegionalSettings();
        fieldsGroup.removeAllViews();
        preOrderView = null;
        currentPaymentMethod = null;
        addingFields(regionalSettings);
        // Prefilling runs after addingFields, because it writes into the views registered in
        // currValues.
        if (user != null) {
            textDataManager.setDataInEditText(currValues, currFields, user);
        }
        updatePickupView(regionalSettings);
    }

    private void updatePickupView(RegionalSettings regionalSettings) {
        if (isPickupMode) {
            pickupAddressView.setVisibility(VISIBLE);
            pickupAddressView.populate(R.string.personal_info_address_pickup, regionalSettings.getPickupAddress());
        } else {
            pickupAddressView.setVisibility(GONE);
        }
    }

    /**
     * The payment list must not be empty. Because populate clears currentPaymentMethod, the first
     * payment is always chosen here. The order matters: initChangeField reads the payment chosen
     * here.
     */
    private void addingFields(RegionalSettings regionalSettings) {
        final List<Payment> payments = regionalSettings.getPayments();
        if (payments.size() == 1 || currentPaymentMethod == null) {
            currentPaymentMethod = payments.get(0);
        }
        currFields.clear();
        currValues.clear();

        List<TextData> fields = regionalSettings.getFields();
        // Focus is requested only for index 0. In pickup mode, if the first field is an address
        // field, it is skipped and no field takes focus.
        for (int i = 0; i < fields.size(); i++) {
            final TextData textData = fields.get(i);
            // In pickup mode, fields whose group is "address" in any letter case are left out.
            if (!isPickupMode || !textData.getGroup().equalsIgnoreCase("address")) {
                fieldsGroup.addView(createTextFieldItem(textData, fieldsGroup, i == 0));
            }
        }
        initPaymentsField(payments);
        initPreOrderField(regionalSettings);
        initChangeField();
    }

    /**
     * Each created field is added to both collections, so validation, saving and order building
     * all see it. Its focus-loss callback saves that single value to the stored user straight
     * away.
     */
    private View createTextFieldItem(TextData textData, LinearLayout parent, boolean isRequestFocus) {
        PersonalTextFieldView personalTextFieldView = (PersonalTextFieldView) LayoutInflater.from(getContext())
                .inflate(R.layout.list_item_pers, parent, false);
        final TextDataModel model = TextDataModelMapper.map(getContext(), textData);

        personalTextFieldView.populate(model, isRequestFocus, new PersonalTextFieldView.Listener() {
            @Override
            public void saveUserData(TextDataModelName name, String value) {
                user.setData(name, value);
                DataBaseHelper.getInstance(getContext()).getUserDao().addUser(getContext(), user);
            }
        });
        currFields.add(model);
        currValues.put(model.getName(), personalTextFieldView);

        return personalTextFieldView;
    }

    private void initPaymentsField(final List<Payment> payments) {
        // With a single payment there is no selector, and the default chosen in addingFields
        // stays.
        if (payments.size() > 1) {
            SelectedPaymentView selectedPaymentView = (SelectedPaymentView) LayoutInflater.from(getContext()).inflate(R.layout.spinner_payment_method_view, fieldsGroup, false);
            selectedPaymentView.setPayments(payments);
            selectedPaymentView.setListener(new SelectedPaymentView.Listener() {
                @Override
                public void onSelectedPayment(Payment payment) {
                    OrderEvents.chosenPayment(getContext());
                    currentPaymentMethod = payment;
                    // By the time a user picks a payment, initChangeField has set
                    // cashTextDataView.
                    cashTextDataView.setVisibility(payment.isCash() ? VISIBLE : GONE);
                }
            });
            fieldsGroup.addView(selectedPaymentView);

        }
    }

    private void initPreOrderField(RegionalSettings regionalSettings) {
        if (regionalSettings.isPreOrder()) {
            preOrderView = (PreOrderView) LayoutInflater.from(getContext()).inflate(R.layout.pickers_pre_order_view, fieldsGroup, false);
            fieldsGroup.addView(preOrderView);
        }
    }

    /**
     * Builds an optional field named "change" through the same path as the settings fields, so its
     * value also goes into currValues. It is visible only while the current payment is cash.
     */
    private void initChangeField() {
        TextData changeTextData = new TextData();
        changeTextData.setRequired(false);
        changeTextData.setName("change");
        cashTextDataView = createTextFieldItem(changeTextData, fieldsGroup, false);
        fieldsGroup.addView(cashTextDataView);
        cashTextDataView.setVisibility(currentPaymentMethod.isCash() ? VISIBLE : GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSendOrderRequest(String order);

        void onSendWebOrder(String order, Payment.UrlBack postbackurl);
    }
}
