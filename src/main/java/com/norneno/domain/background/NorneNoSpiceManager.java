/*
 * Loads BaseRequest results through RoboSpice and reports a single outcome to an ILoadListener,
 * combining an optional cached answer with a network call. loadData first reads the cache when the
 * request has a non-empty cache key, then always goes to the network and passes the cached answer
 * along; the public loadDataFromNetwork skips the cache read. A failed call or a reply flagged as
 * cache falls back to the cached answer, and a server error code becomes a domain exception.
 * Fresh, error-free answers are stored under the cache key before they are delivered.
 */
package com.norneno.domain.background;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norneno.data.ws.model.BaseAnswer;
import com.norneno.data.ws.request.BaseRequest;
import com.norneno.data.ws.services.RetrofitSpiceService;
import com.norneno.domain.exception.DebugErrorException;
import com.norneno.domain.exception.FirmOffException;
import com.norneno.domain.exception.NotSupportApiException;
import com.norneno.domain.exception.UserBlockedException;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class NorneNoSpiceManager extends SpiceManager {
    /**
     * Server error codes understood by reportServerError.
     */
    private static final int ERROR_USER_BLOCKED = 0;
    private static final int ERROR_FIRM_OFF = 1;
    private static final int ERROR_NOT_SUPPORT_API = 2;

    public NorneNoSpiceManager() {
        super(RetrofitSpiceService.class);
    }

    public <Answer extends BaseAnswer> void loadData(@NonNull final BaseRequest<Answer> request,
                                                     @NonNull final ILoadListener<Answer> listener) {
        if (TextUtils.isEmpty(request.getCacheKey())) {
            loadDataFromNetwork(request, listener, null);
        } else {
            // A cache miss or read error only means there is no fallback: both callbacks continue
            // to the network, so the listener is called once, after the network reply.
            getFromCache(request.getResultType(), request.getCacheKey(), 0L, new RequestListener<Answer>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    loadDataFromNetwork(request, listener, null);
                }

                @Override
                public void onRequestSuccess(Answer answer) {
                    loadDataFromNetwork(request, listener, answer);
                }
            });
        }
    }

    public <Answer extends BaseAnswer> void loadDataFromNetwork(@NonNull final BaseRequest<Answer> request,
                                                                @NonNull final ILoadListener<Answer> listener) {
        // Passes no cached answer, so a network failure or a cache-flagged reply always ends in
        // onLoadingFailure.
        loadDataFromNetwork(request, listener, null);
    }

    private <Answer extends BaseAnswer> void loadDataFromNetwork(@NonNull final BaseRequest<Answer> request,
                                                                 @NonNull final ILoadListener<Answer> listener,
                                                                 @Nullable final Answer cache) {
        if (cache != null) {
            // The request carries the cached answer's timestamp; a reply flagged with isCache is
            // then answered below with that cached copy.
            request.setTimestamp(cache.getTimestamp());
        }
        execute(request, new RequestListener<Answer>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // With a cached copy, a network failure is reported as success with the older
                // data, and the caller cannot tell the two apart.
                if (cache == null) {
                    listener.onLoadingFailure(spiceException);
                } else {
                    listener.onLoadingSuccess(cache);
                }
            }

            @Override
            public void onRequestSuccess(Answer answer) {
                // A null or cache-flagged reply with no cached copy becomes a NoNetworkException,
                // for example on every such reply reached through the public loadDataFromNetwork.
                if (answer == null || answer.isCache()) {
                    if (cache != null) {
                        listener.onLoadingSuccess(cache);
                    } else {
                        listener.onLoadingFailure(new NoNetworkException());
                    }
                } else if (answer.isError()) {
                    // Error replies are neither cached nor delivered as success, even when a
                    // cached copy exists.
                    reportServerError(answer.getError(), listener);
                } else {
                    // Only a null key skips storage, so an empty key still stores the answer,
                    // although loadData never reads an empty key back.
                    if (request.getCacheKey() != null) {
                        putInCache(request.getCacheKey(), answer);
                    }
                    listener.onLoadingSuccess(answer);
                }
            }
        });
    }

    /**
     * Maps server error codes to domain exceptions. A code other than 0, 1 or 2 is reported as a
     * DebugErrorException with that code.
     */
    private void reportServerError(int error, ILoadListener listener) {
        switch (error) {
            case ERROR_USER_BLOCKED:
                listener.onLoadingFailure(new UserBlockedException());
                break;
            case ERROR_FIRM_OFF:
                listener.onLoadingFailure(new FirmOffException());
                break;
            case ERROR_NOT_SUPPORT_API:
                listener.onLoadingFailure(new NotSupportApiException());
                break;
            default:
                listener.onLoadingFailure(new DebugErrorException(error));
                break;
        }
    }
}
