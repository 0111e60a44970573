/*
 * Takes the server 3 search answer from Retrofit, merges it into activity.server3Results and asks
 * the activity to show that list. Each result becomes a new MediaItem marked fast-download, with
 * its track URL built from activity.ipInfo when that is set.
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
 * Results of the "Server 3" chip's search request: filled into server3Results (as the server 1
 * fallback does) and shown.
 */
public class SearchServer3Callback implements Callback<SearchResponse> {

    public final SearchActivity activity;

    public SearchServer3Callback(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        // A null body, as Retrofit gives for a non-2xx answer, only raises a toast. The list and
        // the view stay as they were.
        if (response.body() != null) {
            for (MediaItem item : response.body().getResults()) {
                MediaItem newItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(),
                        activity.ipInfo != null ? item.getTrackUrl(activity.ipInfo) : item.getTrackUrl());
                newItem.setFastDl(true);
                // Results equal to a stored one, by MediaItem.equals, are dropped, so answering
                // twice does not double the rows.
                if (!activity.server3Results.contains(newItem)) {
                    activity.server3Results.add(newItem);
                }
            }
            activity.showServer3Results();
        } else {
            Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        Toast.makeText(activity, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        // A failed call still shows the list, so any earlier results stay on screen.
        activity.showServer3Results();
    }
}
