/*
 * Checked exception that holds nothing beyond the standard message and cause. Its four
 * constructors forward whichever of those the caller supplies to Exception.
 */
package com.norneno.domain.exception;

/**
 * Исключение, выбрасываемое, когда пользователя заблокировали
 */

public class UserBlockedException extends Exception {

    public UserBlockedException() {
        super();
    }

    public UserBlockedException(String detailMessage) {
        super(detailMessage);
    }

    public UserBlockedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UserBlockedException(Throwable throwable) {
        super(throwable);
    }
}
