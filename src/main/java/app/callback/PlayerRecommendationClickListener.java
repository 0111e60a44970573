package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * The "Recommendation" chip: loads the songs related to the one playing.
 */
public class PlayerRecommendationClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerRecommendationClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        // As in PlayerActivity.onResume: the current song is the one at the player's window index.
        // With no song playing the click does nothing (as PlayerFavoriteClickListener).
        try {
            activity.currentItem = activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex());
            activity.loadRecommendations(activity.currentItem.getMediaId());
        } catch (Exception e) {
        }
    }
}
