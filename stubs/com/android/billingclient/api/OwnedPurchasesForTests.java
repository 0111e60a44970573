// Part of the Play Billing 2.x stand-in (com.android.billingclient:billing is not served here): the user's owned in-app
// purchases as Google Play would know them. It starts empty and only a test's own call may record one; app code never
// calls this class. BillingClient.queryPurchases lists these and acknowledgePurchase marks them acknowledged.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class OwnedPurchasesForTests {

    private static final List<Purchase> owned = new ArrayList<>();

    private OwnedPurchasesForTests() {
    }

    /** For tests only: records an owned in-app purchase. */
    public static synchronized void recordPurchaseForTest(Purchase purchase) {
        owned.add(purchase);
    }

    /** For tests only: forgets every recorded purchase. */
    public static synchronized void clearForTest() {
        owned.clear();
    }

    static synchronized List<Purchase> list() {
        return new ArrayList<>(owned);
    }

    /** Marks the purchase with this token acknowledged; false when no recorded purchase has it. */
    static synchronized boolean acknowledge(String purchaseToken) throws JSONException {
        for (int i = 0; i < owned.size(); i++) {
            Purchase purchase = owned.get(i);
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                owned.set(i, new Purchase(json.toString(), purchase.getSignature()));
                return true;
            }
        }
        return false;
    }
}
