/*
 * Checked exception that carries either an integer error code or a message and cause. Only the int
 * constructor sets errorCode.
 */
package com.norneno.domain.exception;

/**
 * Показывает ошибку в дебаге
 */

public class DebugErrorException extends Exception{

    private int errorCode;

    public DebugErrorException(int errorCode) {
        this.errorCode = errorCode;
    }

    public DebugErrorException(String detailMessage) {
        super(detailMessage);
    }

    public DebugErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DebugErrorException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Returns 0 when the exception was built with a message or a cause, so 0 cannot tell those
     * cases apart.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
