/*
 * Favorite button handler for PlayerActivity. It finds the current song in the player service's
 * list by the player's window index and toggles it in the favorites store. It then sets the icon
 * and toast to match the new state.
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.mp3downloader.lanlevan.download.R;

public class PlayerFavoriteClickListener implements View.OnClickListener{

    public final PlayerActivity activity;

    public PlayerFavoriteClickListener(PlayerActivity playerActivity) {

        activity = playerActivity;

    }

    @Override
    public void onClick(View v) {

        // Any exception, such as a missing song list or an out-of-range index, skips the toggle
        // and shows an error toast.
        try {

            // A non-null lookup means the song was already a favorite, so the toggle removes it
            // and the border icon is shown. Otherwise the toggle adds it and the filled icon is
            // shown.
            if (AppPrefs.findFavorite(activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex()).getMediaId()) !=  null) {

                AppPrefs.toggleFavorite(activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex()));

                activity.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));

                Toast.makeText(activity, "Removed from favorite", Toast.LENGTH_SHORT).show();

            } else {

                AppPrefs.toggleFavorite(activity.playerService.currentSongList().get(activity.exoPlayer.getCurrentWindowIndex()));

                activity.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_black_24dp));

                Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();

            }



        } catch (Exception e) {

            Toast.makeText(activity, "An error occured.", Toast.LENGTH_SHORT).show();

        }



    }
}
