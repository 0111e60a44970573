/*
 * Takes the server 5 search answer from Retrofit, merges it into activity.server5Results, shows
 * that list and then logs the query. Each result becomes a new MediaItem marked fast-download,
 * with its track URL built from activity.ipInfo when that is set.
 */
package app.module.core.shared.listener;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Results of the "Server 5" chip's search request: filled into server5Results (as the server 1
 * fallback does) and shown.
 */
public class SearchServer5Callback implements Callback<SearchResponse> {

    public final SearchActivity activity;
    /**
     * Kept only for the log call after a successful answer. A null body or a failure logs nothing.
     */
    public final String query;

    public SearchServer5Callback(SearchActivity searchActivity, String searchQuery) {
        activity = searchActivity;
        query = searchQuery;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        // A null body, which Retrofit gives for a non-2xx answer, only raises a toast. The list
        // and the view are left as they were.
        if (response.body() != null) {
            for (MediaItem item : response.body().getResults()) {
                MediaItem newItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(),
                        activity.ipInfo != null ? item.getTrackUrl(activity.ipInfo) : item.getTrackUrl());
                newItem.setFastDl(true);
                // Items equal to a stored one, by MediaItem.equals, are skipped, so rows are not
                // doubled.
                if (!activity.server5Results.contains(newItem)) {
                    activity.server5Results.add(newItem);
                }
            }
            activity.showServer5Results();
            // Server 5 logs the search it answered, as server 1 does.
            SearchActivity.logSearch(activity.ipInfo, query);
        } else {
            Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        Toast.makeText(activity, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        // A failed call still shows the list, so earlier results stay visible.
        activity.showServer5Results();
    }
}
