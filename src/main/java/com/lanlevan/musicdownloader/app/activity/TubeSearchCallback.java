package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import app.outline.ApiServiceFactory;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Twin of SongSearchCallback for the playlist-songs screen: the video site's search page for one list entry gives
 * the first result's id and title, and then action runs: "play", "download", "favorite", "add_to_playlist" or
 * "add_to_queue". A failed search, a page with no result blocks or a page that can't be read falls back to the
 * app API's getSong for the same title; a live result does nothing more.
 */
public class TubeSearchCallback implements Callback<ResponseBody> {

    public final BrowseplaylistsongsActivity activity;
    public final ProgressDialog dialog;
    public final String action;
    public final ArrayList<MediaItem> list;
    public final int index;

    public TubeSearchCallback(BrowseplaylistsongsActivity activity, ProgressDialog dialog, String action, ArrayList<MediaItem> list, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        lookUpSong();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        List<Element> elements;
        try {
            elements = response.body() == null ? null : Jsoup.parse(response.body().string()).select("div.yt-lockup-content");
        } catch (Exception e) {
            elements = null;
        }
        if (elements == null || elements.size() <= 0) {
            lookUpSong();
            return;
        }
        dialog.dismiss();

        // Only the first result is used; its link gives the id ("/watch?v=abc" -> "abc") and the title.
        Element singleItem = elements.get(0);
        String videoHref = "";
        String videoTitle = "";
        Element titleElement = singleItem.selectFirst("h3[class=\"yt-lockup-title \"]");
        if (titleElement != null) {
            Element linkElement = titleElement.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
            if (linkElement != null) {
                videoHref = linkElement.attr("href");
                videoTitle = linkElement.attr("title");
            }
        }
        if (singleItem.selectFirst("div[class=\"yt-lockup-badges\"] span[class=\"yt-badge  yt-badge-live\"]") != null) {
            return;
        }
        String videoid = videoHref.replace("/watch?v=", "");
        MediaItem item = new MediaItem(
                "Music Downloader",
                "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                videoid, videoTitle,
                JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + videoid + "&title=" + AccountUtil.encode(videoTitle) + activity.ipResponse.getURLEncoded());
        item.setFastDl(true);
        runAction(item);
    }

    /**
     * The found item is appended to the activity's pendingSongs; "play" starts from it, the list being the one
     * that autoplay draws from.
     */
    public void runAction(MediaItem item) {
        activity.currentMediaItem = item;
        activity.pendingSongs.add(item);
        if (action.equalsIgnoreCase("play")) {
            activity.playSong(activity.pendingSongs, list, activity.pendingSongs.size() - 1, index);
        } else if (action.equalsIgnoreCase("download")) {
            activity.downloadSongWithToast(item, index);
        } else if (action.equalsIgnoreCase("favorite")) {
            activity.toggleFavorite(item, index);
        } else if (action.equalsIgnoreCase("add_to_playlist")) {
            activity.addToPlaylist(item, index);
        } else if (action.equalsIgnoreCase("add_to_queue")) {
            activity.addToQueueBroadcast(item, index);
        }
    }

    /**
     * The app API's song look-up for "<title> song"; no answer closes the dialog with a toast.
     */
    public void lookUpSong() {
        final IpResponse ip = activity.ipResponse;
        RequestAPI songService = ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
        songService.getSong(list.get(index).getTitle() + " song", ip.getIp(), ip.getUniqueId(), activity.packageName, activity.appVersion, ip.getCountry(), ip.getJkey())
                .enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        dialog.dismiss();
                        SongResponse song = response.body();
                        if (song != null) {
                            runAction(new MediaItem(song.getArtist(), song.getImageUrl(), song.getMediaId(), song.getTitle(), song.getTrackUrl(ip), true, ""));
                        } else {
                            Toast.makeText(activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
