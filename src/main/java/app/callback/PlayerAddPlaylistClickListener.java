package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * Opens the add-to-playlist sheet for the song playing.
 */
public class PlayerAddPlaylistClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerAddPlaylistClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        // As PlayerFavoriteClickListener: with no song playing the click does nothing.
        try {
            activity.showPlaylistDialog(activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex()));
        } catch (Exception e) {
        }
    }
}
