/*
 * Callback contract for handling a failure passed in as a Throwable.
 */
package com.norneno.domain.errorprocessor;

public interface IErrorProcessor {

    void processError(Throwable throwable);
}
