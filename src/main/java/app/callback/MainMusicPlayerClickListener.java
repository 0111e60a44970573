package app.callback;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * Main menu entry: as the library entry, the ad hook runs, then the plain music player (PlayerDefaultActivity: the service's queue and the player's controls) opens.
 */
public class MainMusicPlayerClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainMusicPlayerClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showSecondActivityAd();
        activity.startActivity(new Intent(activity, PlayerDefaultActivity.class));
    }
}
