package musicapp.shared.core.base.listener;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/**
 * When the library's AdMob interstitial is closed, the next one is loaded.
 */
public class LibraryInterstitialListener extends AdListener {

    public final LibraryActivity activity;

    public LibraryInterstitialListener(LibraryActivity libraryActivity) {
        activity = libraryActivity;
    }

    @Override
    public void onAdClosed() {
        activity.prepareInterstitial();
    }
}
