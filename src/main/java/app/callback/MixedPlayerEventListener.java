package app.callback;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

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
        // The song at the player's window index is saved as now playing.
        activity.updatePlaybackState(activity.player.getPlaybackState());
        AppPrefs.saveNowPlaying(activity.playerService.currentSongList().get(activity.player.getCurrentWindowIndex()));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (activity.playerService.currentSongList() != null) {
            activity.updatePlaybackState(playbackState);
        } else {
            activity.setNowPlayingText(activity.playerService.getTitleSongNowPlaying());
        }
    }

    @Override
    public void onSeekProcessed() {
        if (activity.playerService.currentSongList() != null) {
            activity.updatePlaybackState(activity.player.getPlaybackState());
        }
    }
}
