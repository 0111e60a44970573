/*
 * Runs when the billing client finishes connecting on the main screen and restores the ad-free
 * state from owned in-app purchases. Unacknowledged purchases go to the activity for
 * acknowledgement. Acknowledged ones whose SKU contains the demo owner id or the configured
 * product id set the stored premium flag and call grantPremium. Other acknowledged purchases can,
 * under one config setting and a test SKU, start a version request whose reply goes to
 * MainVersionCallback.
 */
package app.callback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainBillingListener implements BillingClientStateListener {

    public final MainActivity activity;

    public MainBillingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Runs only when billingResult.getResponseCode() is 0 and the premium flag is not stored yet, so a user
        // already marked premium skips the query.
        if(billingResult.getResponseCode() == 0 && !AppPrefs.getBoolean("premium_user_remove_ads")) {
            // Query the owned in-app purchases
            Purchase.PurchasesResult purchasesResult = activity.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            try {
                // An empty list skips the loop. A null list, or any exception thrown inside the
                // loop, lands in the empty catch below, and the remaining purchases in that pass
                // are not handled.
                if(purchasesResult.getPurchasesList().size() > 0) {
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        // When purchase.isAcknowledged() is false, the purchase goes to acknowledgePurchase and
                        // is not checked for products in this pass.
                        if (!purchase.isAcknowledged()) {
                            activity.acknowledgePurchase(purchase, 1);
                        } else if (purchase.getSku().contains("remove_ads_demo_owner") ||
                                (activity.config != null && purchase.getSku().contains(activity.config.getInAppPurchaseProductId()))) {
                            // The flag is written before grantPremium, so later setups skip the
                            // query through the check above even if that call throws.
                            AppPrefs.putBoolean("premium_user_remove_ads", true);
                            activity.grantPremium(1);
                        } else {
                            // This branch needs the config loaded with isForUpdated() on. The
                            // request sends the package name to a base URL returned by
                            // JdkmdenJav.decryptKdJirj().
                            if(activity.config != null && activity.config.isForUpdated() && purchase.getSku().contains("android.test.purchased")) {
                                Retrofit.Builder getBuilder = new Retrofit.Builder();
                                getBuilder.baseUrl(JdkmdenJav.decryptKdJirj());
                                getBuilder.addConverterFactory(GsonConverterFactory.create());
                                getBuilder.build().create(RequestAPI.class).getVersionPs(activity.getPackageName()).enqueue(new MainVersionCallback(activity));
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * A lost connection is ignored; this listener does not reconnect.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

}
