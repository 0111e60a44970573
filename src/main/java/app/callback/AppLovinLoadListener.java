/*
 * Stores a loaded AppLovin interstitial in the appLovinAd field of the library, artist or player
 * screen that built this listener; each constructor fills one target, and adReceived checks them
 * in that order.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * Hands a loaded AppLovin interstitial to the activity that asked for it. A failed load leaves the
 * stored ad untouched.
 */
public class AppLovinLoadListener implements AppLovinAdLoadListener {

    /**
     * Null when built for the library or artist screen, so adReceived reaches it only when both
     * other targets are null.
     */
    public final PlayerActivity activity;
    public LibraryActivity libraryActivity;
    public ArtistActivity artistActivity;

    public AppLovinLoadListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    public AppLovinLoadListener(LibraryActivity libraryActivity) {
        activity = null;
        this.libraryActivity = libraryActivity;
    }

    public AppLovinLoadListener(ArtistActivity artistActivity) {
        activity = null;
        this.artistActivity = artistActivity;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // Library first, then artist, then player; a player-built listener has both other fields
        // null.
        if (libraryActivity != null) libraryActivity.appLovinAd = ad;
        else if (artistActivity != null) artistActivity.appLovinAd = ad;
        else activity.appLovinAd = ad;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
    }
}
