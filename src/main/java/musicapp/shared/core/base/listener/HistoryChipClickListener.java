package musicapp.shared.core.base.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/**
 * The History chip: the filter box and the list switch to the play history.
 */
public class HistoryChipClickListener implements View.OnClickListener {

    public final LibraryActivity activity;

    public HistoryChipClickListener(LibraryActivity libraryActivity) {
        activity = libraryActivity;
    }

    @Override
    public void onClick(View v) {
        activity.searchType = "history";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        activity.loadHistory();
    }
}
