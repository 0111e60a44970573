// Stand-in for Play Billing 2.x's AcknowledgePurchaseResponseListener (com.android.billingclient:billing is not served here).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
