package app.module.core.shared.listener;

import android.content.DialogInterface;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * Dismiss listener of the search screen's add-to-playlist sheet. Dismissing runs no code.
 */
public class SearchPlaylistDismissListener implements DialogInterface.OnDismissListener {

    public final SearchActivity activity;

    public SearchPlaylistDismissListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
