/*
 * Click handler that builds and shows a new-playlist dialog on TrendingdetailActivity and stores
 * the builder in the activity's alertDialogBuilder field. The inflated layout's title field is
 * passed to the Create button's listener, so the entered name is available when that button is
 * pressed.
 */
package app.callback;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.mp3downloader.lanlevan.download.R;

public class TrendingPlaylistCreateClickListener implements View.OnClickListener {

    public final TrendingdetailActivity activity;

    public TrendingPlaylistCreateClickListener(TrendingdetailActivity trendingdetailActivity) {

        activity = trendingdetailActivity;

    }

    @Override
    public void onClick(View v) {

        // A new builder is made on each click and replaces the one the activity held.
        activity.alertDialogBuilder = new MaterialAlertDialogBuilder(activity);

        // Inflated with a null parent because the dialog, not an existing view tree, hosts the
        // layout.
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.layout_playlist_create_new, null);
        activity.alertDialogBuilder.setView(dialogLayout);
        activity.alertDialogBuilder.setCancelable(true);
        activity.alertDialogBuilder.setTitle(R.string.text_add_new_playlist);
        EditText editTextPlaylistTitle = dialogLayout.findViewById(R.id.editText_playlist_title);
        // Button texts and listeners are set on the builder
        activity.alertDialogBuilder.setPositiveButton("Create", new TrendingPlaylistCreateDialogListener(activity, editTextPlaylistTitle));
        activity.alertDialogBuilder.setNegativeButton("Cancel", new TrendingPlaylistCancelDialogListener(activity));
        activity.alertDialogBuilder.show();


    }
}
