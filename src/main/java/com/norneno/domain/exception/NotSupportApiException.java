/*
 * Checked exception with no fields of its own, so callers must catch or declare it. Every
 * constructor passes its optional detail message and cause straight through to Exception.
 */
package com.norneno.domain.exception;

/**
 * Исключение, выбрасываемое, когда текущий api не поддерживается
 */

public class NotSupportApiException extends Exception{


    public NotSupportApiException() {
        super();
    }

    public NotSupportApiException(String detailMessage) {
        super(detailMessage);
    }

    public NotSupportApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotSupportApiException(Throwable throwable) {
        super(throwable);
    }
}
