/*
 * Handles the Cancel button of the delete confirmation dialog, and its click body does nothing.
 */
package app.ui.list;

import android.content.DialogInterface;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {

    public CancelDialogClickListener(DownloadsAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
