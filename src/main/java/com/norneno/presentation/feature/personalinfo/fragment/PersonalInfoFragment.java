/*
 * Runs order sending for the personal-info screen. It takes the basket from the application, or
 * from saved state after recreation, and gives it to PersonalInfoFragmentView. The view's send
 * callbacks become spiceManager requests. A cash order returns a result whose error flag decides
 * the outcome. An online order returns HTML for OrderWebViewDialog, whose listener decides it. A
 * SpiceException offers a resend of the same request; other failures and rejections show a failure
 * message. Success shows a message whose closing clears the basket and notifies the host. Every
 * step logs an OrderEvents event.
 */
package com.norneno.presentation.feature.personalinfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.data.ws.model.GetSendOrder;
import com.norneno.data.ws.request.GetSendOrderRequest;
import com.norneno.data.ws.request.GetSendWebOrderRequest;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.presentation.base.dialog.MessageDialog;
import com.norneno.presentation.base.fragment.BaseFragment;
import com.norneno.presentation.feature.personalinfo.dialog.OrderWebViewDialog;
import com.norneno.presentation.feature.personalinfo.dialog.ResendingDialog;
import com.norneno.presentation.feature.personalinfo.fragmentview.PersonalInfoFragmentView;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class PersonalInfoFragment extends BaseFragment {

    public static final String TAG = PersonalInfoFragment.class.getCanonicalName();
    /**
     * The basket is saved and restored under this key, so onSaveInstanceState and onViewCreated
     * must both use it.
     */
    private static final String KEY_BASKET = "KEY_BASKET";

    private PersonalInfoFragmentView personalInfoFragmentView;
    /**
     * The host activity sets this. If it is still null, closing the success message only clears
     * the basket.
     */
    private Listener listener;

    private Basket basket;

    public static PersonalInfoFragment getInstance() {
        return new PersonalInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pers_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root of fragment_pers_info must be a PersonalInfoFragmentView, or this cast throws.
        personalInfoFragmentView = (PersonalInfoFragmentView) view;
        personalInfoFragmentView.setListener(new PersonalInfoFragmentView.Listener() {
            @Override
            public void onBackClick() {
                getActivity().finish();
            }

            @Override
            public void onSendOrderRequest(String request) {
                sendOrderRequest(request);
            }

            @Override
            public void onSendWebOrderRequest(String request, Payment.UrlBack postBack) {
                sendOrderWebRequest(request, postBack);
            }
        });

        // On first creation this is the basket held by Globals, so clearing it empties the
        // application's basket. After recreation it is whatever onSaveInstanceState stored.
        if (savedInstanceState == null) {
            basket = ((Globals) getActivity().getApplication()).getBasket();
        } else {
            basket = (Basket) savedInstanceState.getSerializable(KEY_BASKET);
        }
        // setBasket walks the pages that the view built in onFinishInflate, so it works once
        // inflation has finished.
        personalInfoFragmentView.setBasket(basket);
    }

    private void sendOrderWebRequest(final String request, final Payment.UrlBack urlBack) {
        // The progress overlay stays until one of the two callbacks hides it. On success the web
        // dialog is shown before the overlay is hidden.
        personalInfoFragmentView.showProgress();
        OrderEvents.clickOrderingOnline(getActivity());
        spiceManager.execute(new GetSendWebOrderRequest(getActivity(), request), new ErrorLoadListener<String>(getActivity()) {
            @Override
            public void onLoadingFailure(Exception e) {
                super.onLoadingFailure(e);
                // Failure is logged before any resend is offered, so each failed attempt logs its
                // own failure event.
                OrderEvents.finishOrderFailure(getActivity());
                personalInfoFragmentView.hideProgress();
                // A SpiceException lets the user retry with the same request and return object.
                // Any other exception ends with the failure message.
                if (e instanceof SpiceException) {
                    showResendWebDialog(request, urlBack);
                } else {
                    showSentFailDialog();
                }

            }

            @Override
            public void onLoadingSuccess(String html) {
                showWebDialog(html, urlBack);
                personalInfoFragmentView.hideProgress();
            }
        });
    }

    private void showResendWebDialog(final String request, final Payment.UrlBack urlBack) {
        ResendingDialog resendingDialog = new ResendingDialog(getActivity());
        resendingDialog.setListener(new ResendingDialog.Listener() {
            @Override
            public void resend() {
                OrderEvents.clickResend(getActivity());
                // A retry runs the whole send again, so it shows progress and logs an online-order
                // click in addition to the resend click.
                sendOrderWebRequest(request, urlBack);
            }
        });
        resendingDialog.show();
    }

    private void showWebDialog(String html, Payment.UrlBack urlBack) {
        // Only the dialog's field holds this listener. A recreated dialog dismisses itself and
        // never calls it, so no outcome message appears.
        OrderWebViewDialog d3sDialog = OrderWebViewDialog.newInstance(html, urlBack, new OrderWebViewDialog.D3SDialogListener() {
            @Override
            public void onAuthorizationFailed() {
                OrderEvents.finishOrderFailure(getActivity());
                showSentFailDialog();
            }

            @Override
            public void onAuthorizationCompleted() {
                OrderEvents.finishOrderSuccess(getActivity());
                showSentSuccessDialog();
            }
        });
        d3sDialog.showDialog(getFragmentManager());
    }

    private void sendOrderRequest(final String request) {
        personalInfoFragmentView.showProgress();
        OrderEvents.clickOrderingCash(getActivity());
        spiceManager.execute(new GetSendOrderRequest(getActivity(), request), new ErrorLoadListener<GetSendOrder>(getActivity()) {
            @Override
            public void onLoadingSuccess(GetSendOrder result) {
                personalInfoFragmentView.hideProgress();

                // The request itself succeeded, but the server can still reject the order. isError
                // decides which event is logged and which message the user sees.
                if (result.isError()) {
                    OrderEvents.finishOrderFailure(getActivity());
                    showSentFailDialog();
                } else {
                    OrderEvents.finishOrderSuccess(getActivity());
                    showSentSuccessDialog();
                }
            }

            @Override
            public void onLoadingFailure(Exception e) {
                super.onLoadingFailure(e);
                OrderEvents.finishOrderFailure(getActivity());
                personalInfoFragmentView.hideProgress();

                // Failure is already logged above, so a retry that succeeds leaves both a failure
                // and a success event.
                if (e instanceof SpiceException) {
                    showResendDialog(request);
                } else {
                    showSentFailDialog();
                }
            }
        });
    }

    private void showResendDialog(final String request) {
        ResendingDialog resendingDialog = new ResendingDialog(getActivity());
        resendingDialog.setListener(new ResendingDialog.Listener() {
            @Override
            public void resend() {
                OrderEvents.clickResend(getActivity());
                // The same request string is sent again unchanged.
                sendOrderRequest(request);
            }
        });
        resendingDialog.show();
    }

    private void showSentFailDialog() {
        MessageDialog sentFailDialog = new MessageDialog(
                getActivity(),
                R.string.personal_info_order_not_sent);
        sentFailDialog.show();
    }

    private void showSentSuccessDialog() {
        MessageDialog sentSuccessDialog = new MessageDialog(getActivity(), R.string.personal_info_order_sent);
        sentSuccessDialog.setListener(new MessageDialog.Listener() {
            @Override
            public void onClose(Context context) {
                // The basket is cleared when the success message is closed, not when the server
                // accepts the order.
                basket.clear();
                // The host activity's listener sets RESULT_OK and finishes, which takes the user
                // on to order history.
                if (listener != null) {
                    listener.onGoToOrderHistory();
                }
            }
        });
        sentSuccessDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onViewCreated can restore the same basket after recreation.
        outState.putSerializable(KEY_BASKET, basket);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onGoToOrderHistory();
    }

}
