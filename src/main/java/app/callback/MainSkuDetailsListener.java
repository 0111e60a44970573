/*
 * Receives the billing library's product-details answer and starts a purchase screen for each
 * returned product, through the billing client held by the main screen.
 */
package app.callback;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

import java.util.List;

/**
 * The remove-ads product's details: starts its purchase flow on the main screen's billing client. The
 * outcome arrives in MainActivity.onPurchasesUpdated.
 */
public class MainSkuDetailsListener implements SkuDetailsResponseListener {

    public final MainActivity activity;

    public MainSkuDetailsListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // 0 is the billing library's OK code; any other code or a null list starts nothing.
        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                // One flow per entry: a two-product list would launch two flows in turn.
                activity.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            }
        }
    }
}
