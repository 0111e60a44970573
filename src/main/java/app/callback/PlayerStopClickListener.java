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
     * Any button sends the stop_broadcast_timer_demo_owner action, which only a receiver
     * registered for it will act on. A failed send is ignored.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            Intent proxyServerIntent = new Intent();
            proxyServerIntent.setAction("stop_broadcast_timer_demo_owner");
            activity.sendBroadcast(proxyServerIntent);
        } catch(Exception e) {}
    }

}
