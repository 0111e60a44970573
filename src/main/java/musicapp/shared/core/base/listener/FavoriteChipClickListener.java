package musicapp.shared.core.base.listener;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

/**
 * The Favorites chip: the filter box and the list switch to the favourite songs.
 */
public class FavoriteChipClickListener implements View.OnClickListener {

    public final LibraryActivity activity;

    public FavoriteChipClickListener(LibraryActivity libraryActivity) {
        activity = libraryActivity;
    }

    @Override
    public void onClick(View v) {
        activity.searchType = "favorites";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        activity.loadFavorites();
    }
}
