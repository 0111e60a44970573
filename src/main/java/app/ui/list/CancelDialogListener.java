/*
 * Negative button of the playlist edit dialog; it does nothing, since the dialog closes itself
 * when any of its buttons is pressed.
 */
package app.ui.list;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(PlaylistSpinnerAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
