/*
 * Base for menu screens. It takes the shared Basket from the Globals application in onCreate,
 * shows a header filled from a DeliveryManager and a footer with the animated basket total, and
 * warns when the shop is closed. Sub-fragments hide both header and footer. onResume refreshes the
 * footer only for top-level fragments, since the footer views are looked up only there.
 */
package com.norneno.presentation.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.SumManager;
import com.norneno.presentation.animation.NumberAnimation;
import com.norneno.presentation.base.dialog.MessageDialog;
import com.norneno.presentation.feature.menu.view.HeaderMenuView;
import com.norneno.presentation.utils.SettingsPrefs;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

public abstract class BaseMenuFragment extends BaseMainFragment {

    protected Basket basket;
    protected DeliveryManager deliveryManager = new DeliveryManager();
    protected Listener listener;
    private SumManager sumManager = new SumManager();
    private View footerView;
    private TextView footerText;
    private boolean isSubFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basket = ((Globals) getActivity().getApplication()).getBasket();
    }

    /**
     * Subclasses must call this overload from their view setup; if only the two-argument version
     * runs, isSubFragment stays false and footerView stays null when onResume calls updateFooter.
     */
    protected void onViewCreated(View view, Bundle savedInstanceState, boolean isSubFragment) {
        super.onViewCreated(view, savedInstanceState);
        this.isSubFragment = isSubFragment;
        if (isSubFragment) {
            view.findViewById(R.id.menu_footer).setVisibility(View.GONE);
            view.findViewById(R.id.menu_header).setVisibility(View.GONE);
        } else {
            initFooterView(view);
            addHeader(view);
        }
    }

    private void initFooterView(View root) {
        footerView = root.findViewById(R.id.menu_footer);
        footerText = (TextView) root.findViewById(R.id.menu_footer_text);
    }

    private void addHeader(View root) {
        HeaderMenuView headerMenuView = (HeaderMenuView) root.findViewById(R.id.menu_header);
        headerMenuView.update(deliveryManager);
    }

    /**
     * An empty basket hides the footer; otherwise the text animates to the total with delivery and
     * discount from SumManager.
     */
    protected void updateFooter() {
        if (basket.isEmpty()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            NumberAnimation.animationNumber(footerText,
                    sumManager.getTotalPriceWithDeliveryAndDiscount(getActivity(), basket));
        }
    }

    /**
     * When checkInNotWork returns true, regions that allow pre-orders get a dialog offering
     * pre-order mode, and the rest get a short "shop closed" snackbar.
     */
    protected void checkIsClosed() {
        if (deliveryManager.checkInNotWork(getActivity())) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());
            RegionalSettings regionalSettings = dataBaseHelper.getSettingsDao().getRegionalSettings();
            if (regionalSettings.isPreOrder()) {
                showEnabledPreOrderDialog();
            } else {
                ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar
                        (getActivity(), R.string.error_shop_closed, Snackbar.LENGTH_SHORT);
                SnackBarManagers.show(extendedSnackBar.getSnackBar());
            }
        }
    }

    private void showEnabledPreOrderDialog() {
        // The dialog shows only while pre-order mode is off; closing it turns the mode on, so it
        // won't show again until the mode is cleared.
        if (!SettingsPrefs.isPreOrderMode(getActivity())) {
            MessageDialog messageDialog =
                    new MessageDialog(getActivity(), R.string.dialog_close_and_enable_pre_order);
            messageDialog.setListener(new MessageDialog.Listener() {
                @Override
                public void onClose(Context context) {
                    SettingsPrefs.setIsPreOrderMode(context, true);
                }
            });
            messageDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSubFragment) {
            updateFooter();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * This title is what BaseMainFragment sets on each resume.
     */
    @Override
    protected int getTitleResId() {
        return R.string.title_menu;
    }

    /**
     * Lets the host react to a request to open the basket; the protected listener field holds it
     * and stays null until setListener runs.
     */
    public interface Listener {
        void onGoToBasket();
    }
}
