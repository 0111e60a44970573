package app.util;

import android.content.DialogInterface;

/**
 * "No" of the share prompt: closes it.
 */
public class ShareDeclineClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
