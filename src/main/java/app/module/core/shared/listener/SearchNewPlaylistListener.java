/*
 * On each click, shows a title prompt built on the activity's dialogBuilder field, which is
 * replaced every time. Create stores the playlist, closes the open add-to-playlist sheet and
 * reopens it for activity.pendingPlaylistItem, so the sheet lists the new entry. Cancel runs no
 * code.
 */
package app.module.core.shared.listener;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

/**
 * "New playlist" button of the add-to-playlist sheet: asks for a title, creates the playlist and
 * reopens the sheet for the same item, so the new playlist shows in it.
 */
public class SearchNewPlaylistListener implements View.OnClickListener {

    public final SearchActivity activity;

    public SearchNewPlaylistListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onClick(View v) {
        // Overwrites any builder the activity held before, so later readers of
        // activity.dialogBuilder get this prompt's builder.
        activity.dialogBuilder = new MaterialAlertDialogBuilder(activity);
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.layout_playlist_create_new, null);
        activity.dialogBuilder.setView(dialogLayout);
        activity.dialogBuilder.setCancelable(true);
        activity.dialogBuilder.setTitle(R.string.text_add_new_playlist);
        final EditText titleInput = dialogLayout.findViewById(R.id.editText_playlist_title);
        activity.dialogBuilder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The title is stored as typed, with no trimming or empty check here.
                AppPrefs.createPlaylist(titleInput.getText().toString());
                // The old sheet is dismissed before showPlaylistDialog builds a new one;
                // activity.playlistDialog must be non-null when Create is pressed.
                activity.playlistDialog.dismiss();
                activity.showPlaylistDialog(activity.pendingPlaylistItem);
            }
        });
        activity.dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        activity.dialogBuilder.show();
    }
}
