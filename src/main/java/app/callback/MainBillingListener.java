package app.callback;

import android.text.TextUtils;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.helper.AppPrefs;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * After the billing setup callback, checks the owned in-app purchases and may store the remove-ads
 * flag.
 */
public class MainBillingListener implements e.c.a.a.e_2 {

    public final MainActivity activity;

    public MainBillingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.c.a.a.g_2 billingResult) {
        // Runs only when billingResult.a is 0 and the premium flag is not stored yet, so a user
        // already marked premium skips the query.
        if(billingResult.a == 0 && !AppPrefs.getBoolean("premium_user_remove_ads")) {
            e.c.a.a.d_2 client = (e.c.a.a.d_2) activity.billingClient;
            e.c.a.a.h_2.a purchasesResult;
            // Query the owned in-app purchases, waiting at most five seconds
            if (!client.a()) {
                purchasesResult = new e.c.a.a.h_2.a(e.c.a.a.v.l, null);
            } else if (TextUtils.isEmpty("inapp")) {
                e.j.b.b.e.e.b.b("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new e.c.a.a.h_2.a(e.c.a.a.v.g, null);
            } else {
                // The query is submitted to client.a with a 5000 ms limit and awaited for at most
                // 5000 ms. A timeout or cancellation yields v.m, and any other failure yields v.j,
                // both with a null list.
                Future future = client.a(new e.c.a.a.o(client, "inapp"), 5000L, null);
                try {
                    purchasesResult = (e.c.a.a.h_2.a) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException ex) {
                    purchasesResult = new e.c.a.a.h_2.a(e.c.a.a.v.m, null);
                } catch (Exception ex) {
                    purchasesResult = new e.c.a.a.h_2.a(e.c.a.a.v.j, null);
                }
            }
            try {
                // A null purchase list throws here and the outer catch ends the method, so nothing
                // is granted.
                if(purchasesResult.a.size() > 0) {
                    for (e.c.a.a.h_2 purchase : purchasesResult.a) {
                        // When purchase.d() is false, the purchase goes to acknowledgePurchase and
                        // is not checked for products in this pass.
                        if (!purchase.d()) {
                            activity.acknowledgePurchase(purchase, 1);
                        } else if (purchase.c().contains("remove_ads_demo_owner") ||
                                (activity.config != null && purchase.c().contains(activity.config.getInAppPurchaseProductId()))) {
                            // Either product id grants premium. The config's product id is checked
                            // only when a config is loaded.
                            AppPrefs.setBoolean("premium_user_remove_ads", true);
                            activity.onPremiumPurchased(1);
                        } else {
                            // With forUpdated set and the test product owned, this requests the
                            // version for this package from the base URL. MainVersionCallback
                            // handles the answer.
                            if(activity.config != null && activity.config.isForUpdated() && purchase.c().contains("android.test.purchased")) {
                                k.y.b getBuilder = new k.y.b();
                                getBuilder.a(JdkmdenJav.getBaseUrl());
                                getBuilder.a(k.b0.a.a.a());
                                getBuilder.a().a(RequestAPI.class).getVersionPs(activity.getPackageName()).a(new MainVersionCallback(activity));
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

}
