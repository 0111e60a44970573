/*
 * Takes the server 6 search answer from Retrofit, merges it into activity.server6Results and asks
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
 * Results of the "Server 6" chip's search request: filled into server6Results (as the server 1
 * fallback does) and shown.
 */
public class SearchServer6Callback implements Callback<SearchResponse> {

    public final SearchActivity activity;

    public SearchServer6Callback(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        // Retrofit gives a null body for a non-2xx answer. Then only a toast appears, and neither
        // the list nor the view changes.
        if (response.body() != null) {
            for (MediaItem item : response.body().getResults()) {
                MediaItem newItem = new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(),
                        activity.ipInfo != null ? item.getTrackUrl(activity.ipInfo) : item.getTrackUrl());
                newItem.setFastDl(true);
                // Results equal to one already in the list, by MediaItem.equals, are left out, so
                // a repeated answer adds nothing twice.
                if (!activity.server6Results.contains(newItem)) {
                    activity.server6Results.add(newItem);
                }
            }
            activity.showServer6Results();
        } else {
            Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        Toast.makeText(activity, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        // Unlike a null body, a failure still shows the list with whatever it already held.
        activity.showServer6Results();
    }
}
