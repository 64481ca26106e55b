package com.norneno.domain.background;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Routes RoboSpice callbacks into onLoadingSuccess and onLoadingFailure. The overrides are final,
 * so subclasses cannot bypass this split. NorneNoSpiceManager calls the onLoading methods
 * directly.
 */
public abstract class ILoadListener<Answer> implements RequestListener<Answer> {

    @Override
    public final void onRequestFailure(SpiceException spiceException) {
        onLoadingFailure(spiceException);
    }

    @Override
    public final void onRequestSuccess(Answer answer) {
        onLoadingSuccess(answer);
    }

    public abstract void onLoadingSuccess(Answer answer);

    public abstract void onLoadingFailure(Exception exception);
}
