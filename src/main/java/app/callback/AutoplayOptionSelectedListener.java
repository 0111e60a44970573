/*
 * Copies the spinner's current choice into slot 0 of a one-element array shared with
 * AutoplaySaveClickListener; nothing is persisted here.
 */
package app.callback;

import android.view.View;
import android.widget.AdapterView;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;

/**
 * Spinner of the autoplay settings dialog: the chosen option is kept in selected[0] until "OK" saves it.
 */
public class AutoplayOptionSelectedListener implements AdapterView.OnItemSelectedListener {

    public final BrowseplaylistsongsActivity activity;
    public final String[] selected;
    public final String[] options;

    public AutoplayOptionSelectedListener(BrowseplaylistsongsActivity browseActivity, String[] selected, String[] options) {
        activity = browseActivity;
        this.selected = selected;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes options directly, so options must list the spinner's entries in the
        // same order; position 2 stores options[2].
        selected[0] = options[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
