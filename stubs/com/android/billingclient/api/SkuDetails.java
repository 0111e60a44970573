// Stand-in for Play Billing 2.x's SkuDetails (com.android.billingclient:billing is not served here): one product, given
// as its JSON; the app hands it on to the purchase flow and reads none of it.
package com.android.billingclient.api;

public class SkuDetails {

    public SkuDetails(String jsonSkuDetails) {
    }
}
