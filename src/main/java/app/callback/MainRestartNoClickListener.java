/*
 * Closes the dialog whose button was pressed and does nothing else, so premium state and the
 * running screen stay unchanged.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

public class MainRestartNoClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainRestartNoClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
