package app.module.core.shared.listener;

import androidx.appcompat.widget.SearchView;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;

/**
 * Search box of the search screen: a submitted query becomes the screen's query and is searched on
 * server 1 (main search) or locally; typing fetches suggestions.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SearchActivity activity;

    public SearchQueryListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The chip listeners read activity.query, so they search the new query from now on.
        activity.query = query;
        activity.selectedServer = "Server 1";
        activity.updateBulkButton();
        activity.updateSettingsButton();
        activity.searchView.clearFocus();
        if (activity.appConfig != null && activity.appConfig.isMainSearch()) {
            activity.runSearch(query);
        } else {
            SearchActivity.loadServerResults(activity, query, "1");
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        SearchActivity.fetchSuggestions(activity, newText);
        return false;
    }
}
