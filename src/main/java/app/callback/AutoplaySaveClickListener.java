/*
 * Persists the option the spinner left in selected[0] under "radio_autoplay_options" and confirms
 * with a toast; AutoplayOptionSelectedListener fills that slot before "OK" is pressed.
 */
package app.callback;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

/**
 * "OK" of the autoplay settings dialog: saves the chosen option, which playSong reads after each play.
 */
public class AutoplaySaveClickListener implements DialogInterface.OnClickListener {

    public final BrowseplaylistsongsActivity activity;
    public final String[] selected;

    public AutoplaySaveClickListener(BrowseplaylistsongsActivity browseActivity, String[] selected) {
        activity = browseActivity;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If onItemSelected never fired, this writes whatever selected[0] held when the dialog was
        // built.
        AppPrefs.putString("radio_autoplay_options", selected[0]);
        Toast.makeText(activity, "Saved.", Toast.LENGTH_SHORT).show();
    }
}
