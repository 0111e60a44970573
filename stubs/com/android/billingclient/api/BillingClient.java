// Stand-in for Play Billing 2.x's BillingClient (com.android.billingclient:billing is not served here): connects at
// once, lists only purchases a test recorded (OwnedPurchasesForTests; none otherwise), returns details for the SKUs asked
// for, and every purchase flow ends unpaid (USER_CANCELED). Results are delivered on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored; Play Billing's Builder.build() throws IllegalArgumentException when
     * no context was given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Setup always reports OK and onBillingServiceDisconnected is never called, unlike Play
     * Billing, whose connection to the Play Store can fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    /** The owned purchases of the type: the in-app ones a test recorded; no subscription; none before connecting. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Before connecting, the result has a null list and no response code, unlike Play Billing,
        // whose PurchasesResult reports SERVICE_DISCONNECTED.
        if (!connected) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> purchases = SkuType.INAPP.equals(skuType)
                ? OwnedPurchasesForTests.list() : Collections.<Purchase>emptyList();
        return new Purchase.PurchasesResult(purchases);
    }

    /** One SkuDetails per SKU asked for (productId, type, title = the SKU). */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!connected) {
            post(listener, result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject().put("productId", sku).put("type", params.getSkuType()).put("title", sku);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            post(listener, result(BillingResponseCode.ERROR), null);
            return;
        }
        post(listener, result(BillingResponseCode.OK), details);
    }

    private void post(final SkuDetailsResponseListener listener, final BillingResult result, final List<SkuDetails> details) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, details);
            }
        });
    }

    /** Opens the purchase flow; it always ends unpaid: the PurchasesUpdatedListener gets USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult launched = connected
                ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.SERVICE_DISCONNECTED);
        final BillingResult outcome = connected ? result(BillingResponseCode.USER_CANCELED) : launched;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, null);
            }
        });
        return launched;
    }

    /**
     * Only tokens a test recorded count as owned: any other token gives ITEM_NOT_OWNED, and Google
     * Play is never asked.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code;
        try {
            code = !connected ? BillingResponseCode.SERVICE_DISCONNECTED
                    : OwnedPurchasesForTests.acknowledge(params.getPurchaseToken())
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        } catch (JSONException e) {
            code = BillingResponseCode.ERROR;
        }
        final BillingResult result = result(code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }
}
