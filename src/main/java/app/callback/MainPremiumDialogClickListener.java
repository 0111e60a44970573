/*
 * Dialog button handler that opens the upgrade dialog, sets the upgrade_premium_user preference to
 * true, then dismisses the clicked dialog.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

public class MainPremiumDialogClickListener implements DialogInterface.OnClickListener{

    public final MainActivity activity;

    public MainPremiumDialogClickListener(MainActivity mainActivity) {

        activity = mainActivity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.showUpgradeProDialog();

        // The flag is written as soon as the button is tapped, right after the upgrade dialog is
        // opened.
        AppPrefs.putBoolean("upgrade_premium_user", true);

        dialog.dismiss();

    }
}
