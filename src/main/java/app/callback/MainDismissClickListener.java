/*
 * Dialog button handler for MainActivity that only dismisses the dialog; the button index and the
 * held activity are ignored.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

public class MainDismissClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainDismissClickListener(MainActivity mainActivity) {

        activity = mainActivity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {



        dialog.dismiss();


    }
}
