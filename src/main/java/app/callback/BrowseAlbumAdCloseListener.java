package app.callback;

import com.google.android.gms.ads.AdListener;
import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;

public class BrowseAlbumAdCloseListener extends AdListener {

    public final BrowsealbumplaylistActivity activity;

    public BrowseAlbumAdCloseListener(BrowsealbumplaylistActivity activity) {
        this.activity = activity;
    }

    /**
     * This override of onAdClosed() hands control to onInterstitialClosed on the album screen.
     */
    @Override
    public void onAdClosed() {
        activity.onInterstitialClosed();
    }

}
