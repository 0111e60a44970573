/*
 * Checks the storage permission, then takes the service's song at the player's current window
 * index and passes it to the activity's download method.
 */
package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * Downloads the song playing, after asking for the storage permission when it is missing.
 */
public class PlayerDownloadClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerDownloadClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        // Without permission only the dialog opens; this click downloads nothing.
        if (!activity.hasStoragePermission()) {
            activity.showPermissionDialog();
            return;
        }
        // With no song list, or with an index outside it, the exception is dropped and nothing
        // downloads.
        try {
            MediaItem item = activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex());
            activity.downloadSong(item);
        } catch (Exception e) {
        }
    }
}
