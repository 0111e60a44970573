/*
 * Routes player events to the search screen and reads the service's song list to decide what to
 * show. With a list, track changes, state changes and processed seeks all redraw through
 * onPlaybackStateChanged. With no list, a state change only puts the service's now-playing title
 * in the bar, and a seek does nothing. Remaining callbacks are empty.
 */
package app.module.core.shared.listener;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * Forwards player events to the search screen's now-playing bar. Only track changes, state changes
 * and seeks do anything.
 */
public class SearchPlayerListener implements Player.EventListener {

    public final SearchActivity activity;

    public SearchPlayerListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // This callback carries no state, so it is read from activity.player; unlike the others,
        // this path does not check the song list.
        activity.onPlaybackStateChanged(activity.player.getPlaybackState());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // audioService must be non-null here; a null currentSongList() picks the title-only path.
        if (activity.audioService.currentSongList() != null) {
            activity.onPlaybackStateChanged(playbackState);
        } else {
            activity.setNowPlayingText(activity.audioService.getTitleSongNowPlaying());
        }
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
        // With no song list, a processed seek updates nothing.
        if (activity.audioService.currentSongList() != null) {
            activity.onPlaybackStateChanged(activity.player.getPlaybackState());
        }
    }
}
