/*
 * Holds the server configuration in public fields whose JSON keys are given by @SerializedName, so
 * Gson fills them from the response and Realm stores them as columns of one row. Every accessor
 * only returns or assigns its field, with no checks or conversions. Readers such as
 * TrendingActivity combine the switches: adEnabled and premiumUser gate a screen's flags, and the
 * AdMob and type fields pick the network.
 */
package com.lanlevan.musicdownloader.app.api;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The app configuration from the server (confAppYul), kept as the one stored row: id is fixed, so
 * insertOrUpdate replaces the stored config. The Ad*Enabled flags switch one screen's banner, the
 * AdIntersial*Enabled flags its interstitial; adEnabled and premiumUser switch all of them.
 */
public class ConfApp extends RealmObject {
    /**
     * Because the key defaults to 1, a response without "id" still maps to the same stored row. A
     * response with "id": 2 would be stored as a second row next to it.
     */
    @PrimaryKey
    @SerializedName("id")
    public int id = 1;
    @SerializedName("appName")
    public String appName;
    @SerializedName("serverUrl")
    public String serverUrl;
    @SerializedName("version")
    public String version;
    @SerializedName("keywords")
    public String keywords;
    @SerializedName("adSaId")
    public String adSaId;
    /**
     * Read as a network name compared case-insensitively with "STARTAPP" and "APPLOVIN". Any other
     * value, or null, selects neither of those banners.
     */
    @SerializedName("adTypeSecondActivity")
    public String adTypeSecondActivity;
    /**
     * Gson builds the object through the public no-arg constructor, so this initializer runs. A
     * response lacking the key leaves the value at 4.
     */
    @SerializedName("lockPreviewThreshold")
    public int lockPreviewThreshold = 4;
    @SerializedName("mainSearch")
    public boolean mainSearch;
    /**
     * When true, TrendingActivity shows no ads whatever the other flags say.
     */
    @SerializedName("premiumUser")
    public boolean premiumUser;
    /**
     * TrendingActivity tests this before adTypeSecondActivity, so true selects AdMob even when the
     * type string names another network.
     */
    @SerializedName("adTypeAdmob")
    public boolean adTypeAdmob;
    @SerializedName("adTypeAdmobSecondActivity")
    public boolean adTypeAdmobSecondActivity;
    @SerializedName("adSaReturnEnabled")
    public boolean adSaReturnEnabled;
    @SerializedName("adSaSplashEnabled")
    public boolean adSaSplashEnabled;
    @SerializedName("forUpdated")
    public boolean forUpdated;
    /**
     * The field name keeps the underscore of its JSON key, and the accessors follow it
     * (isForce_dialog).
     */
    @SerializedName("force_dialog")
    public boolean force_dialog;
    @SerializedName("force_dialog_message")
    public String force_dialog_message;
    @SerializedName("notif_dialog")
    public boolean notif_dialog;
    @SerializedName("notif_dialog_message")
    public String notif_dialog_message;
    @SerializedName("notif_dialog_id")
    public String notif_dialog_id;
    @SerializedName("inAppPurchaseProductId")
    public String inAppPurchaseProductId;
    /**
     * Kept as one raw string; nothing in this class splits or parses it.
     */
    @SerializedName("blackCountries")
    public String blackCountries;
    @SerializedName("blockSource")
    public String blockSource;
    /**
     * Switches off every screen's ads when false, whatever the per-screen flags below say.
     */
    @SerializedName("adEnabled")
    public boolean adEnabled;
    @SerializedName("adMainEnabled")
    public boolean adMainEnabled;
    @SerializedName("adIntersialMainEnabled")
    public boolean adIntersialMainEnabled;
    @SerializedName("adSearchEnabled")
    public boolean adSearchEnabled;
    @SerializedName("adIntersialSearchEnabled")
    public boolean adIntersialSearchEnabled;
    @SerializedName("adDownloadsEnabled")
    public boolean adDownloadsEnabled;
    @SerializedName("adIntersialDownloadsEnabled")
    public boolean adIntersialDownloadsEnabled;
    @SerializedName("adLibraryEnabled")
    public boolean adLibraryEnabled;
    @SerializedName("adIntersialLibraryEnabled")
    public boolean adIntersialLibraryEnabled;
    /**
     * TrendingActivity reads this field directly rather than through an accessor.
     */
    @SerializedName("adTrendingEnabled")
    public boolean adTrendingEnabled;
    /**
     * Needs adEnabled=true and premiumUser=false as well before TrendingActivity prefetches an
     * interstitial.
     */
    @SerializedName("adIntersialTrendingEnabled")
    public boolean adIntersialTrendingEnabled;
    @SerializedName("adExploreEnabled")
    public boolean adExploreEnabled;
    @SerializedName("adIntersialExploreEnabled")
    public boolean adIntersialExploreEnabled;
    @SerializedName("adExplorePlaylistEnabled")
    public boolean adExplorePlaylistEnabled;
    @SerializedName("adIntersialExplorePlaylistEnabled")
    public boolean adIntersialExplorePlaylistEnabled;
    @SerializedName("adExplorePlaylistSongEnabled")
    public boolean adExplorePlaylistSongEnabled;
    @SerializedName("adIntersialExplorePlaylistSongEnabled")
    public boolean adIntersialExplorePlaylistSongEnabled;
    @SerializedName("adExploreAlbumPlaylistEnabled")
    public boolean adExploreAlbumPlaylistEnabled;
    @SerializedName("adIntersialExploreAlbumPlaylistEnabled")
    public boolean adIntersialExploreAlbumPlaylistEnabled;
    @SerializedName("adExploreArtistEnabled")
    public boolean adExploreArtistEnabled;
    @SerializedName("adIntersialExploreArtistEnabled")
    public boolean adIntersialExploreArtistEnabled;
    @SerializedName("adNotificationEnabled")
    public boolean adNotificationEnabled;
    @SerializedName("adIntersialNotificationEnabled")
    public boolean adIntersialNotificationEnabled;
    @SerializedName("adPlayerEnabled")
    public boolean adPlayerEnabled;
    /**
     * Only a getter is declared, but Gson and Realm set fields directly, so the value is still
     * filled from the response and stored.
     */
    @SerializedName("adTrendingDetailEnabled")
    public boolean adTrendingDetailEnabled;

    /**
     * Realm needs a public no-arg constructor, and Gson uses it too, which is why the field
     * defaults above take effect.
     */
    public ConfApp() {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getAdSaId() {
        return adSaId;
    }

    public void setAdSaId(String adSaId) {
        this.adSaId = adSaId;
    }

    public String getAdTypeSecondActivity() {
        return adTypeSecondActivity;
    }

    public void setAdTypeSecondActivity(String adTypeSecondActivity) {
        this.adTypeSecondActivity = adTypeSecondActivity;
    }

    public int getLockPreviewThreshold() {
        return lockPreviewThreshold;
    }

    /**
     * Accepts any int, zero and negatives included, unchecked.
     */
    public void setLockPreviewThreshold(int lockPreviewThreshold) {
        this.lockPreviewThreshold = lockPreviewThreshold;
    }

    public boolean isMainSearch() {
        return mainSearch;
    }

    public void setMainSearch(boolean mainSearch) {
        this.mainSearch = mainSearch;
    }

    public boolean isPremiumUser() {
        return premiumUser;
    }

    /**
     * On an object read from Realm, a setter called outside a write transaction throws. On an
     * object built by Gson it only changes memory until the object is written with insertOrUpdate.
     */
    public void setPremiumUser(boolean premiumUser) {
        this.premiumUser = premiumUser;
    }

    public boolean isAdTypeAdmob() {
        return adTypeAdmob;
    }

    public void setAdTypeAdmob(boolean adTypeAdmob) {
        this.adTypeAdmob = adTypeAdmob;
    }

    public boolean isAdTypeAdmobSecondActivity() {
        return adTypeAdmobSecondActivity;
    }

    public void setAdTypeAdmobSecondActivity(boolean adTypeAdmobSecondActivity) {
        this.adTypeAdmobSecondActivity = adTypeAdmobSecondActivity;
    }

    /**
     * Boolean accessors here use both the is and the get prefix. Gson reads fields, not accessors,
     * so the prefix has no effect on parsing.
     */
    public boolean getAdSaReturnEnabled() {
        return adSaReturnEnabled;
    }

    public void setAdSaReturnEnabled(boolean adSaReturnEnabled) {
        this.adSaReturnEnabled = adSaReturnEnabled;
    }

    public boolean getAdSaSplashEnabled() {
        return adSaSplashEnabled;
    }

    public void setAdSaSplashEnabled(boolean adSaSplashEnabled) {
        this.adSaSplashEnabled = adSaSplashEnabled;
    }

    public boolean isForUpdated() {
        return forUpdated;
    }

    public void setForUpdated(boolean forUpdated) {
        this.forUpdated = forUpdated;
    }

    public boolean isForce_dialog() {
        return force_dialog;
    }

    public void setForce_dialog(boolean force_dialog) {
        this.force_dialog = force_dialog;
    }

    public String getForce_dialog_message() {
        return force_dialog_message;
    }

    public boolean isNotif_dialog() {
        return notif_dialog;
    }

    public String getNotif_dialog_message() {
        return notif_dialog_message;
    }

    public String getNotif_dialog_id() {
        return notif_dialog_id;
    }

    public String getInAppPurchaseProductId() {
        return inAppPurchaseProductId;
    }

    public String getBlackCountries() {
        return blackCountries;
    }

    public String getBlockSource() {
        return blockSource;
    }

    /**
     * False here turns off ads in TrendingActivity before any screen flag is looked at.
     */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * Writes adEnabled even though the method name adds "Is".
     */
    public void setIsAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public boolean isAdMainEnabled() {
        return adMainEnabled;
    }

    public void setAdMainEnabled(boolean adMainEnabled) {
        this.adMainEnabled = adMainEnabled;
    }

    public boolean isAdIntersialMainEnabled() {
        return adIntersialMainEnabled;
    }

    public void setAdIntersialMainEnabled(boolean adIntersialMainEnabled) {
        this.adIntersialMainEnabled = adIntersialMainEnabled;
    }

    public boolean isAdSearchEnabled() {
        return adSearchEnabled;
    }

    public void setAdSearchEnabled(boolean adSearchEnabled) {
        this.adSearchEnabled = adSearchEnabled;
    }

    public boolean isAdIntersialSearchEnabled() {
        return adIntersialSearchEnabled;
    }

    public void setAdIntersialSearchEnabled(boolean adIntersialSearchEnabled) {
        this.adIntersialSearchEnabled = adIntersialSearchEnabled;
    }

    public boolean isAdDownloadsEnabled() {
        return adDownloadsEnabled;
    }

    public boolean isAdIntersialDownloadsEnabled() {
        return adIntersialDownloadsEnabled;
    }

    public void setAdDownloadsEnabled(boolean adDownloadsEnabled) {
        this.adDownloadsEnabled = adDownloadsEnabled;
    }

    public void setAdIntersialDownloadsEnabled(boolean adIntersialDownloadsEnabled) {
        this.adIntersialDownloadsEnabled = adIntersialDownloadsEnabled;
    }

    public boolean isAdLibraryEnabled() {
        return adLibraryEnabled;
    }

    public void setAdLibraryEnabled(boolean adLibraryEnabled) {
        this.adLibraryEnabled = adLibraryEnabled;
    }

    public boolean isAdIntersialLibraryEnabled() {
        return adIntersialLibraryEnabled;
    }

    public void setAdIntersialLibraryEnabled(boolean adIntersialLibraryEnabled) {
        this.adIntersialLibraryEnabled = adIntersialLibraryEnabled;
    }

    /**
     * Pairs with the direct field read of adTrendingEnabled in TrendingActivity; setting false
     * hides this screen's banner on the next setupAds.
     */
    public void setAdTrendingEnabled(boolean adTrendingEnabled) {
        this.adTrendingEnabled = adTrendingEnabled;
    }

    /**
     * Read by TrendingActivity to decide whether to prefetch an interstitial for a row click.
     */
    public boolean isAdIntersialTrendingEnabled() {
        return adIntersialTrendingEnabled;
    }

    public void setAdIntersialTrendingEnabled(boolean adIntersialTrendingEnabled) {
        this.adIntersialTrendingEnabled = adIntersialTrendingEnabled;
    }

    public void setAdExploreEnabled(boolean adExploreEnabled) {
        this.adExploreEnabled = adExploreEnabled;
    }

    /**
     * Like the other screen flags, true alone shows nothing: adEnabled must be true and
     * premiumUser false.
     */
    public boolean isAdIntersialExploreEnabled() {
        return adIntersialExploreEnabled;
    }

    public void setAdIntersialExploreEnabled(boolean adIntersialExploreEnabled) {
        this.adIntersialExploreEnabled = adIntersialExploreEnabled;
    }

    public void setAdExplorePlaylistEnabled(boolean adExplorePlaylistEnabled) {
        this.adExplorePlaylistEnabled = adExplorePlaylistEnabled;
    }

    public void setAdIntersialExplorePlaylistEnabled(boolean adIntersialExplorePlaylistEnabled) {
        this.adIntersialExplorePlaylistEnabled = adIntersialExplorePlaylistEnabled;
    }

    public boolean isAdExplorePlaylistSongEnabled() {
        return adExplorePlaylistSongEnabled;
    }

    public void setAdExplorePlaylistSongEnabled(boolean adExplorePlaylistSongEnabled) {
        this.adExplorePlaylistSongEnabled = adExplorePlaylistSongEnabled;
    }

    /**
     * Holds only the interstitial switch of its screen; the banner switch is
     * adExplorePlaylistSongEnabled.
     */
    public boolean isAdIntersialExplorePlaylistSongEnabled() {
        return adIntersialExplorePlaylistSongEnabled;
    }

    public void setAdIntersialExplorePlaylistSongEnabled(boolean adIntersialExplorePlaylistSongEnabled) {
        this.adIntersialExplorePlaylistSongEnabled = adIntersialExplorePlaylistSongEnabled;
    }

    public void setAdExploreAlbumPlaylistEnabled(boolean adExploreAlbumPlaylistEnabled) {
        this.adExploreAlbumPlaylistEnabled = adExploreAlbumPlaylistEnabled;
    }

    public boolean isAdIntersialExploreAlbumPlaylistEnabled() {
        return adIntersialExploreAlbumPlaylistEnabled;
    }

    public void setAdIntersialExploreAlbumPlaylistEnabled(boolean adIntersialExploreAlbumPlaylistEnabled) {
        this.adIntersialExploreAlbumPlaylistEnabled = adIntersialExploreAlbumPlaylistEnabled;
    }

    public boolean isAdExploreArtistEnabled() {
        return adExploreArtistEnabled;
    }

    public void setAdExploreArtistEnabled(boolean adExploreArtistEnabled) {
        this.adExploreArtistEnabled = adExploreArtistEnabled;
    }

    public boolean isAdIntersialExploreArtistEnabled() {
        return adIntersialExploreArtistEnabled;
    }

    public void setAdIntersialExploreArtistEnabled(boolean adIntersialExploreArtistEnabled) {
        this.adIntersialExploreArtistEnabled = adIntersialExploreArtistEnabled;
    }

    /**
     * Returns the stored flag only; the rule combining it with adEnabled and premiumUser lives in
     * the reader.
     */
    public boolean isAdNotificationEnabled() {
        return adNotificationEnabled;
    }

    public void setAdNotificationEnabled(boolean adNotificationEnabled) {
        this.adNotificationEnabled = adNotificationEnabled;
    }

    public boolean isAdIntersialNotificationEnabled() {
        return adIntersialNotificationEnabled;
    }

    public void setAdIntersialNotificationEnabled(boolean adIntersialNotificationEnabled) {
        this.adIntersialNotificationEnabled = adIntersialNotificationEnabled;
    }

    public boolean isAdPlayerEnabled() {
        return adPlayerEnabled;
    }

    public void setAdPlayerEnabled(boolean adPlayerEnabled) {
        this.adPlayerEnabled = adPlayerEnabled;
    }

    /**
     * The one accessor of adTrendingDetailEnabled. Like the others it returns the stored value
     * unchanged, which is false when the response lacked the key.
     */
    public boolean isAdTrendingDetailEnabled() {
        return adTrendingDetailEnabled;
    }
}
