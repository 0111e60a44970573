package app.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;

import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.mp3downloader.lanlevan.download.R;

/**
 * Opens a dialog for naming and creating a new playlist.
 */
public class TrendingPlaylistCreateClickListener implements View.OnClickListener {

    public final TrendingdetailActivity activity;

    public TrendingPlaylistCreateClickListener(TrendingdetailActivity trendingdetailActivity) {

        activity = trendingdetailActivity;

    }

    @Override
    public void onClick(View v) {

        // Each click replaces the activity's previous builder with a new one.
        activity.alertDialogBuilder = new e.j.b.c.u.b(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_playlist_create_new, null);
        activity.alertDialogBuilder.a(dialogLayout);
        activity.alertDialogBuilder.a.o = true;
        activity.alertDialogBuilder.a(R.string.text_add_new_playlist);
        EditText editTextPlaylistTitle = (EditText) dialogLayout.findViewById(R.id.editText_playlist_title);
        // Button texts and listeners are set directly on the dialog params
        TrendingPlaylistCreateDialogListener createListener = new TrendingPlaylistCreateDialogListener(activity, editTextPlaylistTitle);
        AlertController.b positiveParams = activity.alertDialogBuilder.a;
        positiveParams.i = "Create";
        positiveParams.j = createListener;
        TrendingPlaylistCancelDialogListener cancelListener = new TrendingPlaylistCancelDialogListener(activity);
        // positiveParams and negativeParams are the same object, so both buttons are configured on
        // one params instance.
        AlertController.b negativeParams = activity.alertDialogBuilder.a;
        negativeParams.k = "Cancel";
        negativeParams.l = cancelListener;
        activity.alertDialogBuilder.b();


    }
}
