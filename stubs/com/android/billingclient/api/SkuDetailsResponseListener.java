// Stand-in for Play Billing 2.x's SkuDetailsResponseListener (com.android.billingclient:billing is not served here).
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList);
}
