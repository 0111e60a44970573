package app.util;

import android.content.DialogInterface;

/**
 * "OK" of the notice dialog: closes it.
 */
public class NoticeOkClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
