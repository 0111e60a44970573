/*
 * Dialog click listener for the mixed screen whose onClick is empty, so a button press does
 * nothing beyond the dialog's own handling.
 */
package app.callback;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;

public class MixedDialogClickListener implements DialogInterface.OnClickListener {

    public final MixedActivity activity;

    public MixedDialogClickListener(MixedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
