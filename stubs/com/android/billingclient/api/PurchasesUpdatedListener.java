// Stand-in for Play Billing 2.x's PurchasesUpdatedListener (com.android.billingclient:billing is not served here).
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases);
}
