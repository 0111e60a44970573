// Stand-in for Play Billing 2.x's BillingClientStateListener (com.android.billingclient:billing is not served here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
