package com.lanraren.prepcellbio101.billing;

/**
 * Part of the in-app billing stand-in (see BillingHelper): the outcome of one billing call.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
