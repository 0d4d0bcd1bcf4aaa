/*
 * Plain stand-in for the in-app billing service's result of one operation: a response code and a
 * message (see BillingHelper).
 */
package com.util;

public class BillingResult {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
