package app.module.core.shared.listener;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * A picked suggestion (cursor column "itemName", filled by SearchSuggestionCallback) is put in the
 * search box and submitted, so SearchQueryListener runs the search.
 */
public class SearchSuggestionSelectListener implements SearchView.OnSuggestionListener {

    public final SearchActivity activity;

    public SearchSuggestionSelectListener(SearchActivity searchActivity) {
        activity = searchActivity;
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
