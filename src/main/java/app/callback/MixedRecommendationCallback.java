package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.MixedActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Songs related to one song of the new mix: those not in the mix yet are added to it (with the
 * track URL built from the IP response when there is one), and the list is shown again.
 */
public class MixedRecommendationCallback implements Callback<SearchResponse> {

    public final MixedActivity activity;
    public final MediaItem mediaItem;

    public MixedRecommendationCallback(MixedActivity mixedActivity, MediaItem item) {
        activity = mixedActivity;
        mediaItem = item;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        activity.progressBar.setVisibility(View.GONE);
        if (response.body() == null || response.body().getResults() == null) {
            return;
        }
        for (MediaItem item : response.body().getResults()) {
            if (!activity.newSongs.contains(item)) {
                String trackUrl = activity.ipResponse != null ? item.getTrackUrl(activity.ipResponse) : item.getTrackUrl();
                activity.newSongs.add(new MediaItem(item.getArtist(), item.getImageUrl(), item.getMediaId(), item.getTitle(), trackUrl, true, ""));
            }
        }
        activity.showNewSongs();
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
