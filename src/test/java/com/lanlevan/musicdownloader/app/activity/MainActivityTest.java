/*
 * Robolectric tests that start MainActivity under different stored configs, IP responses,
 * purchases and intent extras, then check what it launches, shows and stores. setUp runs
 * StartApp.createServices, clears recorded purchases, resets prefs, writes an empty ConfApp to
 * Realm and saves a US IP response. Tests that need another setting call config or ip first and
 * then build a new activity with main, which idles the main looper after setup. started, dialog
 * and press read the next launched screen, the latest dialog and its buttons. Asynchronous work
 * such as server posts and billing is waited for with StartApp.await.
 */
package com.lanlevan.musicdownloader.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.OwnedPurchasesForTests;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.gson.Gson;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.utils.ReminderNotificationBroadcast;
import com.mp3downloader.lanlevan.download.R;

import java.util.Calendar;
import java.util.Collections;

import io.realm.Realm;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;
import start.StartApp;

/** The main screen's jobs from their start, against stubs/server and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by all tests, so server counters and last bodies carry over; tests compare against
     * counts read beforehand.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartApp.createServices(app);
        // Removes purchases recorded by earlier tests so the owned-purchase checks at start see
        // only this test's purchases.
        OwnedPurchasesForTests.clearForTest();
        AppPrefs.prefs = null;
        // An empty JSON object, so no ConfApp field is set from JSON.
        config("{}");
        // The org "Local" differs from the "Google LLC" used in the hosting-network test.
        ip("{\"name\":\"United States\",\"country\":\"US\",\"org\":\"Local\"}");
    }

    static void config(String json) {
        ConfApp conf = new Gson().fromJson(json, ConfApp.class);
        // The config is written to Realm in a transaction, and the cached AppPrefs.confApp field
        // is then cleared so it no longer holds the previous object.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(conf));
        AppPrefs.confApp = null;
    }

    static void ip(String json) {
        AppPrefs.saveIpResponse(new Gson().fromJson(json, IpResponse.class));
    }

    static MainActivity main(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs work the activity posted during startup, such as dialogs shown after create.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    static String started(MainActivity a) {
        // Keeps only the text after the last dot, e.g. ".app.activity.TrendingActivity" becomes
        // "TrendingActivity"; it consumes the next started intent, so each call reads a different
        // one.
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static AlertDialog dialog() {
        // Casts to the appcompat AlertDialog; it fails if the latest dialog is of another type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog (its listener runs from the main looper). */
    static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static Purchase purchase(String sku, boolean acknowledged) throws Exception {
        // For sku "x" and false this builds
        // {"productId":"x","purchaseToken":"t-x","acknowledged":false} with signature "sig".
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\",\"acknowledged\":" + acknowledged + "}", "sig");
    }

    @Test
    public void searchBoxSuggestsAndOpensTheSearch() throws Exception {
        MainActivity a = main(new Intent());
        // false only fills the box, which triggers suggestions; the first suggestion for "neon" is
        // expected to be "neon summer".
        a.searchView.setQuery("neon", false);
        StartApp.await(() -> a.suggestionsAdapter.getCursor() != null && a.suggestionsAdapter.getCursor().getCount() > 0);
        ((AutoCompleteTextView) a.searchView.findViewById(androidx.appcompat.R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("neon summer", search.getStringExtra("query"));
    }

    @Test
    public void submittingTheSearchBoxOpensTheSearch() {
        MainActivity a = main(new Intent());
        // true submits the query, which opens the search with the typed text unchanged.
        a.searchView.setQuery("neon", true);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("neon", search.getStringExtra("query"));
    }

    @Test
    public void eachSectionOpensItsScreen() {
        MainActivity a = main(new Intent());
        // ids and screens are parallel arrays; the click on ids[i] must open screens[i].
        int[] ids = {R.id.tv_downloads, R.id.tv_library, R.id.tv_mixed, R.id.tv_musicplayer, R.id.tv_trending, R.id.tv_browse, R.id.tv_radio};
        String[] screens = {"DownloadsActivity", "LibraryActivity", "MixedActivity", "PlayerDefaultActivity", "TrendingActivity", "BrowseActivity", "RadioActivity"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i], started(a));
        }
    }

    @Test
    public void moreSendsFeedbackAndOpensTheNotifications() throws Exception {
        MainActivity a = main(new Intent());
        a.findViewById(R.id.tv_more).performClick();
        // Item 0 of the More list opens the feedback dialog, whose first EditText receives the
        // message.
        dialog().getListView().performItemClick(null, 0, 0);
        AlertDialog feedback = dialog();
        ((EditText) StartApp.find(feedback.getWindow().getDecorView(), EditText.class)).setText("great app");
        press(DialogInterface.BUTTON_POSITIVE);
        StartApp.await(() -> "Success sending a Feedback".equals(ShadowToast.getTextOfLatestToast()));
        // The feedback is sent form-encoded, so the space appears as %20.
        assertTrue(StubServerRule.last("api.example", "/api/allen/feedback").contains("message=great%20app"));
        a.findViewById(R.id.tv_more).performClick();
        // Item 1 of the More list opens the notifications screen.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("NotificationActivity", started(a));
    }

    @Test
    public void upgradeEndsUnpaidAndGrantsNothing() throws Exception {
        MainActivity a = main(new Intent());
        a.findViewById(R.id.tv_removeads).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Two positive presses step through two successive dialogs of the upgrade flow.
        press(DialogInterface.BUTTON_POSITIVE);
        StartApp.await(() -> StubServerRule.last("api.example", "/api/allen/logs") != null
                && StubServerRule.last("api.example", "/api/allen/logs").contains("OPEN_UPGRADE_PRO_ACTION"));
        shadowOf(getMainLooper()).idle();
        // The flow marks that an upgrade was opened but grants neither ad removal nor premium.
        assertTrue(AppPrefs.getBoolean("upgrade_premium_user"));
        assertFalse(AppPrefs.getBoolean("premium_user_remove_ads"));
        assertFalse(AppPrefs.getConfApp().isPremiumUser());
    }

    @Test
    public void aPurchaseIsAcknowledgedLoggedAndGrantsPremium() throws Exception {
        int logs = StubServerRule.hits("api.example", "/api/allen/logsPremium");
        MainActivity a = main(new Intent());
        Purchase bought = purchase("remove_ads_mp3juice_sample", false);
        OwnedPurchasesForTests.recordPurchaseForTest(bought);
        // Response code 0 is the billing OK code; the purchase was recorded first so the
        // activity's own query also finds it.
        a.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(bought));
        StartApp.await(() -> AppPrefs.getConfApp().isPremiumUser());
        assertTrue(AppPrefs.getBoolean("premium_user_remove_ads"));
        // Exactly one logsPremium post beyond the baseline.
        StartApp.await(() -> StubServerRule.hits("api.example", "/api/allen/logsPremium") == logs + 1);
        // A new activity shows the premium label on the remove-ads button.
        assertEquals("Pro User", ((TextView) main(new Intent()).findViewById(R.id.tv_removeads)).getText().toString());
    }

    @Test
    public void anOwnedPurchaseIsRestoredAtStart() throws Exception {
        // Already acknowledged and never passed to onPurchasesUpdated, so premium can only come
        // from the check made while the activity starts.
        OwnedPurchasesForTests.recordPurchaseForTest(purchase("remove_ads_demo_owner", true));
        main(new Intent());
        assertTrue(AppPrefs.getConfApp().isPremiumUser());
    }

    @Test
    public void anOwnedTestPurchaseIsRefusedWhileTheStoreHasThisVersion() throws Exception {
        config("{\"forUpdated\":true,\"inAppPurchaseProductId\":\"remove_ads_mp3juice_sample\"}");
        // android.test.purchased is a Play Billing test product; with forUpdated set it is refused
        // with a toast instead of granting premium.
        OwnedPurchasesForTests.recordPurchaseForTest(purchase("android.test.purchased", true));
        main(new Intent());
        StartApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry! This operation is not allowed. Try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getConfApp().isPremiumUser());
    }

    @Test
    public void specialPremiumAsksToRestartAndRestarts() {
        MainActivity a = main(new Intent());
        a.grantPremium(99);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppPrefs.getConfApp().isPremiumUser());
        // The positive button of the restart dialog relaunches the app at SplashActivity.
        assertEquals("SplashActivity", started(a));
    }

    @Test
    public void rewardedVideoAddsCoins() {
        AppPrefs.putInt("my_coin", 20);
        MainActivity a = main(new Intent());
        a.onRewarded(new RewardItem() {
            public String getType() { return "coins"; }
            public int getAmount() { return 5; }
        });
        // 20 stored coins plus a reward of 5 gives 25, which the reward dialog also shows.
        assertEquals(25, AppPrefs.getInt("my_coin"));
        assertEquals("25", ((TextView) dialog().findViewById(R.id.tv_reward_status)).getText().toString());
    }

    @Test
    public void greetingVersionNoAdsWithoutThemAndOneUnityBannerWithThem() {
        MainActivity a = main(new Intent());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0–11 give morning, 12–15 afternoon, 16–20 evening, 21–23 night; e.g. hour 15 gives
        // "Good afternoon".
        String part = hour < 12 ? "morning" : hour < 16 ? "afternoon" : hour < 21 ? "evening" : "night";
        assertTrue(a.greetingText.getText().toString().contains("Good " + part));
        assertEquals("Version: 1.0", a.versionText.getText().toString());
        assertEquals(View.GONE, a.adView.getVisibility());

        config("{\"adEnabled\":true,\"adMainEnabled\":true}");
        main(new Intent()); // main ads on without an ad type: the screen still opens
        config("{\"adEnabled\":true,\"adMainEnabled\":true,\"adTypeSecondActivity\":\"UNITY\"}");
        // After a pause and resume with the UNITY type, exactly one banner view sits in the bottom
        // layout.
        MainActivity resumed = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().resume().get();
        assertEquals(1, resumed.bottomUnityAdsLayout.getChildCount());
    }

    @Test
    public void noticeOnceAndAForceUpdateThatCannotBeDismissed() {
        config("{\"notif_dialog\":true,\"notif_dialog_id\":\"n1\",\"notif_dialog_message\":\"Hi\",\"force_dialog\":true}");
        MainActivity a = main(new Intent());
        // The notice id is stored under its own key, which marks that notice as shown.
        assertEquals("n1", AppPrefs.getString("n1"));
        // The force-update dialog cannot be cancelled; its positive button opens the store page
        // for this package.
        assertFalse(shadowOf(dialog()).isCancelable());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // the next start shows the same dialogs but the notice
        int shown = ShadowDialog.getShownDialogs().size();
        main(new Intent());
        // The second start repeats every dialog except the notice; e.g. if the first start showed
        // 2 dialogs, the total becomes 2 + 1 = 3 = 2·2 − 1.
        assertEquals(2 * shown - 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theMenuInterstitialCountsEachSectionOpenOfANonPremiumUser() {
        config("{\"adEnabled\":true,\"adTypeAdmob\":true,\"adIntersialMainEnabled\":true,\"lockPreviewThreshold\":3}");
        MainActivity a = main(new Intent());
        for (int i = 0; i < 3; i++) a.findViewById(R.id.tv_trending).performClick();
        // Each of the three section opens is counted.
        assertEquals(3, AppPrefs.getInt("counter_menu_main"));
        config("{\"adEnabled\":true,\"adTypeAdmob\":true,\"adIntersialMainEnabled\":true,\"lockPreviewThreshold\":3,\"premiumUser\":true}");
        main(new Intent()).findViewById(R.id.tv_trending).performClick();
        // A premium user's section open leaves the counter at 3.
        assertEquals(3, AppPrefs.getInt("counter_menu_main"));
    }

    @Test
    public void aRegularListenerIsAskedToShare() {
        Realm.getDefaultInstance().executeTransaction(r -> {
            // Six history rows with distinct ids m0 to m5 make the user count as a regular
            // listener at the next start.
            for (int i = 0; i < 6; i++) r.insertOrUpdate(new History("a", "i", "m" + i, "t", "u"));
        });
        MainActivity a = main(new Intent());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // Accepting the share prompt opens a chooser and records share_options.
        assertTrue(AppPrefs.getBoolean("share_options"));
    }

    @Test
    public void aRegularPremiumListenerIsAskedToRateInstead() {
        config("{\"premiumUser\":true}");
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (int i = 0; i < 6; i++) r.insertOrUpdate(new History("a", "i", "m" + i, "t", "u"));
        });
        main(new Intent());
        assertEquals("Rate this app", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // For a premium user the prompt is a rating dialog, and share_options stays unset.
        assertFalse(AppPrefs.getBoolean("share_options"));
    }

    @Test
    public void aDeniedPermissionIsAskedAgain() {
        MainActivity a = main(new Intent());
        // A cancelled result for request 124 brings up a dialog whose positive button requests the
        // permission again with the same code.
        a.onActivityResult(124, android.app.Activity.RESULT_CANCELED, null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void dailyNotificationsAreSeededThenScheduled() {
        main(new Intent());
        // The first start seeds twelve notification items.
        assertEquals(12, Realm.getDefaultInstance().where(NotificationItem.class).findAll().size());
        AppPrefs.putBoolean("is_notification_enable", true);
        // With notifications enabled, destroying the activity schedules an alarm whose pending
        // intent targets ReminderNotificationBroadcast.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup().destroy();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ReminderNotificationBroadcast.class.getName(), reminder.getComponent().getClassName());
    }

    @Test
    public void aGenreNotificationOpensItsSearch() {
        NotificationItem pop = new NotificationItem("pop", "Listen Pop songs!", "m", "pop songs ", "notification_type_playlist_genre");
        MainActivity a = main(new Intent().putExtra("notificationItem", pop));
        Intent search = shadowOf(a).getNextStartedActivity();
        // The query is the item's text "pop songs " followed by " music", hence the double space.
        assertEquals("pop songs  music", search.getStringExtra("query"));
        // Opening from the notification marks that item as opened in the stored copy.
        assertTrue(AppPrefs.getNotificationItem("pop").isOpened());
    }

    @Test
    public void shortcutsOpenTrendingOfTheCountryAndRadio() {
        // The stored country's iso matches the IP response's country, and the trending shortcut
        // passes that Country to the trending screen.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(new Gson().fromJson("{\"iso\":\"US\",\"name\":\"United States\"}", Country.class)));
        MainActivity a = main(new Intent().putExtra("trendingShortcut", true));
        Intent trending = shadowOf(a).getNextStartedActivity();
        assertEquals("US", ((Country) trending.getParcelableExtra("trending_country")).getIso());
        assertEquals("RadioActivity", started(main(new Intent().putExtra("radioShortcut", true))));
    }

    @Test
    public void aHostingNetworkGetsTheReducedConfig() {
        config("{\"mainSearch\":true,\"adEnabled\":true}");
        // An org of "Google LLC" makes the stored config turn off main search and ads even though
        // both were set to true.
        ip("{\"name\":\"United States\",\"country\":\"US\",\"org\":\"Google LLC\"}");
        main(new Intent());
        assertFalse(AppPrefs.getConfApp().isMainSearch());
        assertFalse(AppPrefs.getConfApp().isAdEnabled());
    }

    @Test
    public void servicesAreBoundAndStoppedWithTheScreen() {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Setup binds three service connections; destroying the screen unbinds all three and stops
        // three services.
        assertEquals(3, shadowOf(app).getBoundServiceConnections().size());
        assertNotNull(c.get().downloadService);
        c.destroy();
        assertEquals(3, shadowOf(app).getUnboundServiceConnections().size());
        for (int i = 0; i < 3; i++) assertNotNull(shadowOf(app).getNextStoppedService());
    }
}
