// Stand-in for Play Billing 2.x's BillingResult (com.android.billingclient:billing is not served here).
package com.android.billingclient.api;

/**
 * Keeps only the response code; Play Billing's also carries a debug message.
 */
public final class BillingResult {

    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }
}
