// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.C (ExoPlayer is not served here): the constants used.
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;
    public static final int AUDIO_SESSION_ID_UNSET = 0;

    private C() {
    }
}
