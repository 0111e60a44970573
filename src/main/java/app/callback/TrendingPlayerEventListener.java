/*
 * Each handled event is routed to the activity's onPlayerStateChanged with a playback state, and
 * the activity's playerService decides whether a song list is active.
 */
package app.callback;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;

/**
 * Forwards player events to the trending detail screen's now-playing bar. Only track changes,
 * state changes and seeks do anything.
 */
public class TrendingPlayerEventListener implements Player.EventListener {

    public final TrendingdetailActivity activity;

    public TrendingPlayerEventListener(TrendingdetailActivity trendingdetailActivity) {
        activity = trendingdetailActivity;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Track changes carry no playback state, so it is read from the activity's player.
        activity.onPlayerStateChanged(activity.player.getPlaybackState());
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // With no song list in the service, a state change only shows the service's now-playing
        // title through showPlaybackStatus.
        if (activity.playerService.currentSongList() != null) {
            activity.onPlayerStateChanged(playbackState);
        } else {
            TrendingdetailActivity.showPlaybackStatus(activity, activity.playerService.getTitleSongNowPlaying());
        }
    }

    @Override
    public void onSeekProcessed() {
        // A seek with no song list does nothing.
        if (activity.playerService.currentSongList() != null) {
            activity.onPlayerStateChanged(activity.player.getPlaybackState());
        }
    }
}
