/*
 * Click handler that steps PlayerActivity through four playback modes and saves each step under
 * player_options_repeat and player_options_shuffle. Each branch sets the player's repeat and
 * shuffle, shows a toast, writes the preferences and refreshes the icon. The current mode is read
 * from activity.getRepeatMode() and from the player's or the service's shuffle flag.
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.google.android.exoplayer2.Player;

public class PlayerRepeatShuffleClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerRepeatShuffleClickListener(PlayerActivity playerActivity) {

        activity = playerActivity;

    }

    // Cycles repeat all, repeat one, shuffle, then off
    @Override
    public void onClick(View v) {

        // Start state is repeat off with shuffle off; it moves to repeat all and saves shuffle as
        // false.
        if (activity.getRepeatMode() == Player.REPEAT_MODE_OFF && !activity.exoPlayer.getShuffleModeEnabled()) {

            // A toast failure is swallowed so that the mode change still happens; the other toasts
            // below follow the same pattern.
            try {

                Toast.makeText(activity, "Repeat All ON", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }

            activity.setRepeatMode(Player.REPEAT_MODE_ALL);
            activity.setShuffle(false);

            AppPrefs.putBoolean("player_options_shuffle", false);
            AppPrefs.putInt("player_options_repeat", Player.REPEAT_MODE_ALL);

            activity.updateShuffleIcon();

        } else if (activity.getRepeatMode() == Player.REPEAT_MODE_ALL) {

            // Shuffle is left as it is here, and only the repeat preference is written.
            activity.setRepeatMode(Player.REPEAT_MODE_ONE);

            try {

                Toast.makeText(activity, "Repeat One ON", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }

            AppPrefs.putInt("player_options_repeat", Player.REPEAT_MODE_ONE);

            activity.updateShuffleIcon();


        } else if (activity.getRepeatMode() == Player.REPEAT_MODE_ONE) {

            // For example, REPEAT_MODE_ONE becomes repeat off with shuffle true, which is the step
            // before everything is off.
            activity.setShuffle(true);

            try {

                Toast.makeText(activity, "Shuffle ON", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }

            activity.setRepeatMode(Player.REPEAT_MODE_OFF);

            AppPrefs.putBoolean("player_options_shuffle", true);
            AppPrefs.putInt("player_options_repeat", Player.REPEAT_MODE_OFF);

            activity.updateShuffleIcon();


        } else {

            // Reached when repeat is off and the player reports shuffle on. Both branches read the
            // service's flag, and if it reports false, nothing changes.
            boolean isShuffle;

            if (activity.serviceBound) {

                isShuffle = activity.playerService.getShuffleMode();

            } else {

                isShuffle = activity.playerService.getShuffleMode();

            }

            if (isShuffle) {

                activity.setRepeatMode(Player.REPEAT_MODE_OFF);
                activity.setShuffle(false);

                try {

                    Toast.makeText(activity, "Shuffle & Repeat OFF", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                }

                AppPrefs.putInt("player_options_repeat", Player.REPEAT_MODE_OFF);
                AppPrefs.putBoolean("player_options_shuffle", false);

                activity.updateShuffleIcon();


            }



        }



    }
}
