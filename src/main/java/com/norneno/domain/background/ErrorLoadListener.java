/*
 * Leaves success handling to subclasses but sends every failure to a PresentationErrorProcessor
 * for the given activity, which logs it and may show a dialog.
 */
package com.norneno.domain.background;

import android.app.Activity;

import com.norneno.domain.errorprocessor.IErrorProcessor;
import com.norneno.domain.errorprocessor.PresentationErrorProcessor;

public abstract class ErrorLoadListener<Answer> extends ILoadListener<Answer> {
    private IErrorProcessor errorProcessor;

    public ErrorLoadListener(Activity activity) {
        errorProcessor = new PresentationErrorProcessor(activity);
    }

    @Override
    public void onLoadingFailure(Exception exception) {
        errorProcessor.processError(exception);
    }
}
