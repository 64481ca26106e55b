/*
 * Turns load failures into crash-log entries and, for four domain exception types, a message
 * dialog on an activity held by weak reference. processError logs the cause when there is one,
 * otherwise the throwable, then picks a handler by type; any other type is only logged. Closing
 * the dialog for a blocked user, a firm that is off or a server error code finishes the activity.
 * Closing the unsupported-API dialog opens the app's store page instead.
 */
package com.norneno.domain.errorprocessor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.domain.exception.DebugErrorException;
import com.norneno.domain.exception.FirmOffException;
import com.norneno.domain.exception.NotSupportApiException;
import com.norneno.domain.exception.UserBlockedException;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.domain.utility.DomainUtils;
import com.norneno.presentation.base.dialog.MessageDialog;

import java.lang.ref.WeakReference;

public class PresentationErrorProcessor implements IErrorProcessor {
    /**
     * A weak reference lets the activity be collected while pending requests still hold this
     * processor through their listeners.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Shared by the blocked-user, firm-off and server-error dialogs.
     */
    private MessageDialog.Listener listener = new MessageDialog.Listener() {
        @Override
        public void onClose(Context context) {
            activityWeakReference.get().finish();
        }
    };

    public PresentationErrorProcessor(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void processError(Throwable throwable) {
        if (throwable.getCause() != null) {
            CrashlyticsManager.logThrowable(throwable.getCause());
        } else {
            CrashlyticsManager.logThrowable(throwable);
        }
        // The type checks look at the throwable itself, not its cause, so only exceptions passed
        // unwrapped select a dialog. A screen already closed and collected shows none.
        if (activityWeakReference.get() == null) {
            return;
        } else if (throwable instanceof UserBlockedException) {
            processUserBlocked();
        } else if (throwable instanceof FirmOffException) {
            showMessageDialog(R.string.error_firm_off, listener);
        } else if (throwable instanceof DebugErrorException) {
            processDebugErrorException((DebugErrorException) throwable);
        } else if (throwable instanceof NotSupportApiException) {
            processNotSupportApi();
        }
    }

    private void processUserBlocked() {
        Context context = activityWeakReference.get();
        int userId = SharedPrefUtil.getUserId(context);
        // The stored user id is passed to the format string as text, so id 42 fills the
        // placeholder with "42".
        String message = String.format(context.getString(R.string.error_user_blocked), String.valueOf(userId));
        showMessageDialog(message, listener);
    }

    private void processDebugErrorException(DebugErrorException throwable) {
        // The raw server code is shown as is, for example "Server error = 7".
        String message = "Server error = " + throwable.getErrorCode();
        showMessageDialog(message, listener);
    }

    private void processNotSupportApi() {
        showMessageDialog(R.string.error_not_support_api, new MessageDialog.Listener() {
            @Override
            public void onClose(Context context) {
                // With an empty package name no store page opens and the activity stays open.
                String packageName = DomainUtils.getPackageName(activityWeakReference.get());
                if (!TextUtils.isEmpty(packageName)) {
                    openGooglePlay(packageName);
                }
            }
        });
    }

    private void openGooglePlay(String packageName) {
        // A web URL sent with ACTION_VIEW, so whichever installed app handles it opens the page.
        String uri = "https://play.google.com/store/apps/details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        activityWeakReference.get().startActivity(intent);
    }

    /**
     * Differs from the overload below only in taking a string resource id instead of ready text.
     */
    private void showMessageDialog(int messageId, MessageDialog.Listener listener) {
        MessageDialog messageDialog = new MessageDialog(activityWeakReference.get(), messageId);
        messageDialog.setListener(listener);
        messageDialog.show();
    }

    private void showMessageDialog(String message, MessageDialog.Listener listener) {
        MessageDialog messageDialog = new MessageDialog(activityWeakReference.get(), message);
        messageDialog.setListener(listener);
        messageDialog.show();
    }
}
