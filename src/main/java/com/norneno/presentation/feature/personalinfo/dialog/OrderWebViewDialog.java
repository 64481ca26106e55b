/*
 * Shows a payment page in a dialog. newInstance stores the HTML, the return object and a listener
 * in fields, and showDialog adds the fragment by tag. Once the view exists, the page goes to
 * NorneNoWebView with this dialog as its listener. The web view's callbacks drive the progress bar
 * and close the dialog, which then reports completion or failure to the listener once and drops
 * it. None of the fields are kept in arguments or saved state, so a recreated instance has none of
 * them.
 */
package com.norneno.presentation.feature.personalinfo.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.norneno.R;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.presentation.feature.personalinfo.view.NorneNoWebView;

public class OrderWebViewDialog extends DialogFragment implements NorneNoWebView.Listener {

    private static final String TAG = OrderWebViewDialog.class.getCanonicalName();

    private ProgressBar progressBar;
    private NorneNoWebView orderWebView;

    private D3SDialogListener authorizationListener;

    private String html;
    private Payment.UrlBack postBack;

    public static OrderWebViewDialog newInstance(String html, Payment.UrlBack urlBack, D3SDialogListener authorizationListener) {
        OrderWebViewDialog dialog = new OrderWebViewDialog();

        dialog.html = html;
        dialog.postBack = urlBack;
        dialog.authorizationListener = authorizationListener;

        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added with a tag and no container, so the DialogFragment shows as its
        // own window rather than inside a layout.
        transaction.add(this, TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreated has lost the page and listener set on the old instance,
        // so it closes instead of showing an empty page that reports nothing.
        if (html == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog sets its content, and that
        // happens after this method returns. A null background leaves only the inflated layout
        // visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(null);
        View root = inflater.inflate(R.layout.dialog_order_webview, container, false);

        progressBar = (ProgressBar) root.findViewById(R.id.payment_progress_bar);
        orderWebView = (NorneNoWebView) root.findViewById(R.id.payment_d3s_view);

        // Back still cancels the dialog, but a tap outside does not. Cancelling this way calls
        // neither listener method.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (html != null) {
            orderWebView.doPayment(html, postBack, this);
        }
    }

    @Override
    public void onAuthorizationCompleted() {
        dismiss();

        if (authorizationListener != null && isAdded()) {
            authorizationListener.onAuthorizationCompleted();
            // The listener is cleared after its first call, so a later completion or error cannot
            // report a second outcome.
            authorizationListener = null;
        }
    }

    @Override
    public void onAuthorizationStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAuthorizationWebPageLoadingProgressChanged(int progress) {
        // Only values strictly between 0 and 100 show the bar. For example, 35 shows it, while 0
        // and 100 hide it.
        boolean isVisible = progress > 0 && progress < 100;
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAuthorizationWebPageLoadingError() {
        // A load error closes the dialog and reports failure, which the fragment turns into its
        // order-not-sent message.
        dismiss();

        if (authorizationListener != null && isAdded()) {
            authorizationListener.onAuthorizationFailed();
            authorizationListener = null;
        }
    }

    public interface D3SDialogListener {
        void onAuthorizationCompleted();

        void onAuthorizationFailed();
    }
}
