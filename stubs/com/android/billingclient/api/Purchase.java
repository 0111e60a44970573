// Stand-in for Play Billing 2.x's Purchase (com.android.billingclient:billing is not served here): one purchase, read from its JSON
// (orderId, productId, purchaseTime, purchaseToken, purchaseState: 4 = pending, anything else = purchased, acknowledged).
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    /**
     * Has no UNSPECIFIED_STATE, unlike Play Billing's, which also defines it as 0.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", true);
    }

    /** The owned purchases of one SKU type. */
    public static class PurchasesResult {
        @Nullable
        private final List<Purchase> purchaseList;

        /**
         * No response code is kept, unlike Play Billing's PurchasesResult, which also carries one.
         */
        public PurchasesResult(@Nullable List<Purchase> purchasesList) {
            this.purchaseList = purchasesList;
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchaseList;
        }
    }
}
