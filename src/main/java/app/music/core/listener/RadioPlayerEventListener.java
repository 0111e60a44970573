/*
 * Relays ExoPlayer events to RadioActivity. Every state-related event ends in
 * activity.onPlayerStateChanged(int) while the audio service has a current song list. A state
 * change with no list only refreshes the now-playing view.
 */
package app.music.core.listener;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanlevan.musicdownloader.app.activity.RadioActivity;

/**
 * Forwards player events to the radio screen's now-playing bar. Only track changes, state changes
 * and seeks do anything.
 */
public class RadioPlayerEventListener implements Player.EventListener {

    public final RadioActivity activity;

    public RadioPlayerEventListener(RadioActivity radioActivity) {
        activity = radioActivity;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // This event carries no playback state, so the current one is read from activity.player.
        activity.onPlayerStateChanged(activity.player.getPlaybackState());
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // With no current song list there is nothing to update per song, so only the bar is
        // refreshed.
        if (activity.audioService.currentSongList() != null) {
            activity.onPlayerStateChanged(playbackState);
        } else {
            activity.refreshNowPlayingView();
        }
    }

    @Override
    public void onSeekProcessed() {
        // A seek with no current song list is ignored entirely, not even refreshing the bar.
        if (activity.audioService.currentSongList() != null) {
            activity.onPlayerStateChanged(activity.player.getPlaybackState());
        }
    }
}
