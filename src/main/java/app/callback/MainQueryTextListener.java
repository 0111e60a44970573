package app.callback;

import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * Search box of the main screen: a submitted query opens the search screen with it; typing fetches suggestions.
 */
public class MainQueryTextListener implements SearchView.OnQueryTextListener {

    public final MainActivity activity;

    public MainQueryTextListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.startActivity(new Intent(activity, SearchActivity.class).putExtra("query", query));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        MainActivity.fetchSearchSuggestions(activity, newText);
        return false;
    }
}
