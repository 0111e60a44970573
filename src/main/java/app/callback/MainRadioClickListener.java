package app.callback;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * Main menu entry: as the library entry, the ad hook runs, then the radio opens.
 */
public class MainRadioClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainRadioClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showSecondActivityAd();
        activity.startActivity(new Intent(activity, RadioActivity.class));
    }
}
