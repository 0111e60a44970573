package app.callback;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

public class PlayerStopClickListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;

    public PlayerStopClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button sends TimerService's stop action, which cancels a running sleep timer. A failed
     * send is ignored.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            Intent stopTimerIntent = new Intent();
            stopTimerIntent.setAction("stop_broadcast_timer_mp3juice_rowan");
            activity.sendBroadcast(stopTimerIntent);
        } catch(Exception e) {}
    }

}
