/*
 * A WebView that runs one payment page and reports how it ends to a Listener by matching the URLs
 * it visits against the success and fail substrings of a Payment.UrlBack. doPayment must come
 * first: it stores the listener and postback URLs that every client callback reads, then loads the
 * HTML. A navigation to a success URL is stopped and reported as completed. Page starts on success
 * or fail URLs, load errors on fail URLs and any SSL error are reported through the listener, and
 * load progress goes through the chrome client. Only the postback URLs survive view state saving;
 * the listener is not saved.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norneno.data.dto.delivery.Payment;

public class NorneNoWebView extends WebView {

    /**
     * Set only by doPayment. Every client callback dereferences it, so page events must not arrive
     * before doPayment.
     */
    private Listener listener;
    /**
     * Holds the success and fail substring lists. It is set by doPayment and also restored from
     * saved state.
     */
    private Payment.UrlBack postBackUrl;

    public NorneNoWebView(Context context) {
        super(context);
        initUI();
    }

    public NorneNoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public NorneNoWebView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NorneNoWebView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUI();
    }

    /**
     * Each constructor calls this, so every instance gets JavaScript and both clients whatever way
     * it is created.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {
        this.getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the success URL. Other URLs go to
                // the default handling, which lets the WebView load them itself.
                boolean isUrlHandled;
                if (checkContainsSuccessUrl(url)) {
                    listener.onAuthorizationCompleted();
                    isUrlHandled = true;
                } else {
                    isUrlHandled = super.shouldOverrideUrlLoading(view, url);
                }
                return isUrlHandled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (checkNotContainsUrl(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error on a URL outside the fail list is ignored, so the listener hears
                // nothing about it.
                if (checkContainsFailUrl(failingUrl)) {
                    listener.onAuthorizationWebPageLoadingError();
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is the API 21 counterpart and applies the same fail-list test to
                // the request URL.
                if (checkContainsFailUrl(request.getUrl().toString())) {
                    listener.onAuthorizationWebPageLoadingError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reported for every SSL error, whatever the URL.
                listener.onAuthorizationWebPageLoadingError();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onAuthorizationWebPageLoadingProgressChanged(newProgress);
            }
        });
    }

    /**
     * Returns true only when the URL matches neither list. Success is tested first, so a URL
     * matching a success and a fail substring counts as completed. For example, with success
     * ["done"] and fail ["error"], ".../done?error=0" reports completion and returns false.
     */
    private boolean checkNotContainsUrl(String url) {
        boolean result = false;
        if (checkContainsSuccessUrl(url)) {
            listener.onAuthorizationCompleted();
        } else if (checkContainsFailUrl(url)) {
            listener.onAuthorizationWebPageLoadingError();
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Compares both sides in lower case, so item "Success" matches ".../callback/SUCCESS?id=7". An
     * empty list gives false.
     */
    private boolean checkContainsSuccessUrl(String url) {
        boolean result = false;
        for (String item : postBackUrl.getSuccess()) {
            if (url.toLowerCase().contains(item.toLowerCase())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Applies the same case-insensitive substring test to the fail list.
     */
    private boolean checkContainsFailUrl(String failingUrl) {
        boolean result = false;
        for (String item : postBackUrl.getFail()) {
            if (failingUrl.toLowerCase().contains(item.toLowerCase())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void doPayment(String html, Payment.UrlBack postBackUrl, Listener listener) {
        this.listener = listener;
        this.postBackUrl = postBackUrl;
        // Both fields are assigned before loading, so callbacks fired by the load already find
        // them.
        listener.onAuthorizationStarted();
        // The HTML is loaded with no base URL and no history URL.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        savedState.stateToSave = postBackUrl;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State this class did not write goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        postBackUrl = savedState.stateToSave;
    }

    public interface Listener {
        void onAuthorizationStarted();

        void onAuthorizationCompleted();


        void onAuthorizationWebPageLoadingProgressChanged(int percentLoaded);

        void onAuthorizationWebPageLoadingError();
    }

    /**
     * Parcels the postback URLs as a Serializable after the superclass state. The constructor
     * reads them in that same order.
     */
    private static class SavedState extends BaseSavedState {
        Payment.UrlBack stateToSave;

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            stateToSave = (Payment.UrlBack) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(stateToSave);
        }
    }
}
