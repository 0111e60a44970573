/*
 * Receives ExoPlayer events for the mix screen and passes the current playback state to its
 * now-playing bar. When the service has no song list, it falls back to the service's title.
 */
package app.callback;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;

/**
 * Forwards player events to the mix screen's now-playing bar. Only track changes, state changes
 * and seeks do anything.
 */
public class MixedPlayerEventListener implements Player.EventListener {

    public final MixedActivity activity;

    public MixedPlayerEventListener(MixedActivity mixedActivity) {
        activity = mixedActivity;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The event carries no state, so it is read from the activity's player.
        activity.updatePlaybackState(activity.player.getPlaybackState());
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // With no song list, only the now-playing text is set, from the service's title.
        if (activity.playerService.currentSongList() != null) {
            activity.updatePlaybackState(playbackState);
        } else {
            activity.setNowPlayingText(activity.playerService.getTitleSongNowPlaying());
        }
    }

    @Override
    public void onSeekProcessed() {
        // A seek with no song list changes nothing.
        if (activity.playerService.currentSongList() != null) {
            activity.updatePlaybackState(activity.player.getPlaybackState());
        }
    }
}
