// Stand-in for ExoPlayer 2.9's ProgressiveDownloadAction (ExoPlayer is not served here): its action type.
package com.google.android.exoplayer2.offline;

public final class ProgressiveDownloadAction extends DownloadAction {

    public static final Deserializer DESERIALIZER = new Deserializer();

    private ProgressiveDownloadAction() {
    }
}
