/*
 * Lets a view act as the player screen's back button by routing its click into the activity's back
 * handling.
 */
package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/**
 * Delegates every click to onBackPressed, whichever view was tapped.
 */
public class PlayerBackClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerBackClickListener(PlayerActivity playerActivity) {

        activity = playerActivity;

    }

    @Override
    public void onClick(View v) {

        // Same path as the system Back key.
        activity.onBackPressed();

    }
}
