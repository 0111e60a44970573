// Stand-in for ExoPlayer 2.9's DownloadAction (ExoPlayer is not served here): the action types a DownloadManager knows.
package com.google.android.exoplayer2.offline;

public abstract class DownloadAction {

    public static class Deserializer {
    }
}
