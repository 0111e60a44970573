package app.callback;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * A picked suggestion (cursor column "itemName", filled by MainSuggestionsCallback) is put in the
 * search box and submitted, so MainQueryTextListener opens the search.
 */
public class MainSuggestionListener implements SearchView.OnSuggestionListener {

    public final MainActivity activity;

    public MainSuggestionListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = activity.suggestionsAdapter.getCursor();
        cursor.moveToPosition(position);
        activity.searchView.setQuery(cursor.getString(cursor.getColumnIndex("itemName")), true);
        return true;
    }
}
