/*
 * Checked exception with no state of its own, so callers must catch or declare it. Its
 * constructors only forward an optional message and cause to Exception.
 */
package com.norneno.domain.exception;

/**
 * Исключение, выбрасываемое, когда выбранная фирма отключена
 */

public class FirmOffException extends Exception{

    public FirmOffException() {
    }

    public FirmOffException(String detailMessage) {
        super(detailMessage);
    }

    public FirmOffException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FirmOffException(Throwable throwable) {
        super(throwable);
    }
}
