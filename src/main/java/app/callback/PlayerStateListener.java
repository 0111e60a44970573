/*
 * Relays ExoPlayer callbacks to one of two screens, fixed by the constructor used. An artist
 * screen gets updatePlaybackState, and a player screen gets onPlaybackStateChanged. A track change
 * and a state change both end in the same screen method. For a track change, the state is read
 * back from that screen's own player. Every other callback is empty.
 */
package app.callback;

import androidx.annotation.Nullable;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Forwards the player's state changes to the activity, which updates the now-playing views.
 */
public class PlayerStateListener implements Player.EventListener {

    /**
     * Null when built for an artist screen, and only read when artistActivity is null.
     */
    public final PlayerActivity activity;

    /**
     * Not final, and null when built for a player screen. A non-null value here is what sends
     * every forwarded event to the artist screen instead of activity.
     */
    public ArtistActivity artistActivity;

    public PlayerStateListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    public PlayerStateListener(ArtistActivity artistActivity) {
        activity = null;
        this.artistActivity = artistActivity;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // A new track: the title, thumbnail and icons follow the player's current window.
        if (artistActivity != null) artistActivity.updatePlaybackState(artistActivity.player.getPlaybackState());
        else activity.onPlaybackStateChanged(activity.exoPlayer.getPlaybackState());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playWhenReady is dropped, so only the state integer reaches the screen, the same call a
        // track change makes.
        if (artistActivity != null) artistActivity.updatePlaybackState(playbackState);
        else activity.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
