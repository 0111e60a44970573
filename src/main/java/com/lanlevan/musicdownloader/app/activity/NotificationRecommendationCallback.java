package com.lanlevan.musicdownloader.app.activity;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import app.ui.list.BrowseSongsAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Songs of a notification mix (recommendation?mediaId=<notification data>): they become the list of the
 * playlist-songs screen, whose rows then play through the extractor (the adapter knows the notification). An
 * empty reply or a failure shows the same "No data" text as loadExploreSongs.
 */
public class NotificationRecommendationCallback implements Callback<SearchResponse> {

    public final BrowseplaylistsongsActivity activity;
    public final NotificationItem notificationItem;
    public final RequestAPI requestAPI;

    public NotificationRecommendationCallback(BrowseplaylistsongsActivity activity, NotificationItem notificationItem, RequestAPI requestAPI) {
        this.activity = activity;
        this.notificationItem = notificationItem;
        this.requestAPI = requestAPI;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        if (response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
            activity.songList.addAll(response.body().getResults());
            activity.songsAdapter = new BrowseSongsAdapter(activity, activity.songList, notificationItem);
            activity.songsRecyclerView.setAdapter(activity.songsAdapter);
            activity.noDataTextView.setVisibility(View.GONE);
        } else {
            showNoData();
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        showNoData();
    }

    public void showNoData() {
        Toast.makeText(activity, "No data for now, try again! \uD83D\uDE25", Toast.LENGTH_SHORT).show();
        activity.noDataTextView.setVisibility(View.VISIBLE);
        activity.noDataTextView.setText("No data for now, try again and refresh! \uD83D\uDE25");
    }
}
