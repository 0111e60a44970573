package app.callback;

import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.model.AlbumsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply of the artist's albums (albumsjx): fills activity.albums and shows the album tab; an empty reply or a
 * failure hides the progress bar and shows a toast, as the song tabs do.
 */
public class AlbumPlaylistsCallback implements Callback<AlbumsResponse> {

    public final ArtistActivity activity;
    public final String type;

    public AlbumPlaylistsCallback(ArtistActivity artistActivity, String selectedTab) {
        activity = artistActivity;
        type = selectedTab;
    }

    @Override
    public void onResponse(Call<AlbumsResponse> call, Response<AlbumsResponse> response) {
        if (response.body() != null && response.body().getResults() != null) {
            activity.albums.addAll(response.body().getResults());
        }
        activity.progressBar.setVisibility(View.GONE);
        if (activity.albums.size() > 0) {
            ArtistActivity.selectAlbumTab(activity, type);
        } else {
            Toast.makeText(activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<AlbumsResponse> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "No data for now, try again! \ud83d\ude25", Toast.LENGTH_SHORT).show();
    }
}
