package app.callback;

import com.lanlevan.musicdownloader.app.activity.BrowsealbumplaylistActivity;

public class BrowseAlbumAdCloseListener extends e.j.b.b.a.b {

    public final BrowsealbumplaylistActivity activity;

    public BrowseAlbumAdCloseListener(BrowsealbumplaylistActivity activity) {
        this.activity = activity;
    }

    /**
     * This override of a() hands control to onInterstitialClosed on the album screen.
     */
    @Override
    public void a() {
        activity.onInterstitialClosed();
    }

}
