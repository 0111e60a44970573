/*
 * ExoPlayer event listener that keeps BrowseplaylistsongsActivity's player controls in step with
 * playback. Track changes, state changes and completed seeks all feed into
 * activity.updatePlayerState. The state and seek paths first check that the player service holds a
 * song list, and the other events have empty bodies.
 */
package app.callback;

import androidx.annotation.Nullable;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class BrowsePlaylistSongsPlayerListener implements Player.EventListener{

    public final BrowseplaylistsongsActivity activity;

    public BrowsePlaylistSongsPlayerListener(BrowseplaylistsongsActivity browseplaylistsongsActivity) {

        activity = browseplaylistsongsActivity;

    }

    /**
     * Timeline, loading, repeat, shuffle, error, discontinuity and parameter events are ignored,
     * so player errors are not surfaced through this listener.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        // A track change refreshes the controls. The service saves the song as now playing
        // (History), once per play.
        activity.updatePlayerState(activity.player.getPlaybackState());


    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // With no song list there is no queue state to show, so only the title text is refreshed,
        // taken from the service's now-playing title.
        if (activity.playerService.currentSongList() != null) {

            activity.updatePlayerState(playbackState);

        } else {

            activity.songTitleTextView.setText(activity.playerService.getTitleSongNowPlaying());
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
        if (activity.playerService.currentSongList() != null) {

            // Reads the state from the player itself, since this callback gets no state argument.
            activity.updatePlayerState(activity.player.getPlaybackState());

        }

    }
}
