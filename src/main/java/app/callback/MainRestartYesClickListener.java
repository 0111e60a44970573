package app.callback;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.activity.SplashActivity;

/**
 * "Yes" of "Restart to take the effects?" (grantPremium(99), after the acknowledged test purchase and the
 * store-version check): grants the premium config, then starts the app again from its launcher screen.
 */
public class MainRestartYesClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainRestartYesClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.grantPremium(1);
        Intent restart = new Intent(activity, SplashActivity.class);
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(restart);
        activity.finish();
    }
}
