// Stand-in for Play Billing 2.x's BillingFlowParams (com.android.billingclient:billing is not served here): every flow
// here ends unpaid, whatever product it is for, so the product is not kept.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
