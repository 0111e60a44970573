/*
 * Turns the raw search page from searchSongVideo into a MediaItem for the chosen row. Jsoup
 * selects result blocks, and the first block supplies the link and title. A live-badged result is
 * skipped, and otherwise the item is appended to the activity's pendingQueue and dispatched by
 * action. When the request fails, the page has no blocks, the body cannot be read or there is no
 * body, it asks getSong with the row title plus " song" instead. A SongLookup callback then
 * finishes the same dispatch.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SongSearchCallback implements Callback<ResponseBody> {

    public final ArtistActivity activity;
    public final ProgressDialog dialog;
    public final String action;
    /**
     * Artist list and row being searched; the fallbacks read the row title from here, and the row
     * is passed on as the adapter index.
     */
    public final ArrayList list;
    public final int index;

    public SongSearchCallback(ArtistActivity activity, ProgressDialog dialog, String action, ArrayList list, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.list = list;
        this.index = index;
    }

    /**
     * A network failure on the search falls back to SongLookupSearchFailed.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Retrofit.Builder OriRetrofitBuilder = new Retrofit.Builder();
        OriRetrofitBuilder.baseUrl(JdkmdenJav.decryptKdJirj());
        OriRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        RequestAPI songService = OriRetrofitBuilder
                .build().create(RequestAPI.class);

        // Sends the row title plus " song" with the client details; SongLookupSearchFailed
        // dispatches the reply.
        songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey())
                .enqueue(new SongLookupSearchFailed(this));
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.body() != null) {
            // The dialog closes once a body exists, before parsing, so every path below runs
            // without it.
            this.dialog.dismiss();
            ArrayList<Element> elements;
            try {
                // Reading the body can throw IOException, which is caught below and switches to
                // SongLookupRetry.
                elements = Jsoup.parse(response.body().string()).select("div.yt-lockup-content");

                // A page with no result blocks falls back to getSong, handled by
                // SongLookupFallback.
                if (elements.size() <= 0) {
                    Retrofit.Builder OriRetrofitBuilder = new Retrofit.Builder();
                    OriRetrofitBuilder.baseUrl(JdkmdenJav.decryptKdJirj());
                    OriRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
                    RequestAPI songService = OriRetrofitBuilder
                            .build().create(RequestAPI.class);

                    songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey())
                            .enqueue(new SongLookupFallback(this));
                    return;
                }
            } catch (IOException e) {
                Retrofit.Builder OriRetrofitBuilder = new Retrofit.Builder();
                OriRetrofitBuilder.baseUrl(JdkmdenJav.decryptKdJirj());
                OriRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
                RequestAPI songService = OriRetrofitBuilder
                        .build().create(RequestAPI.class);

                songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey())
                        .enqueue(new SongLookupRetry(this));
                return;
            }

            try {
                Element singleItem = elements.get(0);

                String videoHref = "";
                String videoTitle = "";

                // Both selectors match the class attribute exactly, trailing spaces included. If
                // either element is missing, href and title stay empty and the item is built from
                // empty strings.
                Element titleElement = singleItem.selectFirst("h3[class=\"yt-lockup-title \"]");
                if (titleElement != null) {
                    Element linkElement = titleElement.selectFirst("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                    if (linkElement != null) {
                        videoHref = linkElement.attr("href");
                        videoTitle = linkElement.attr("title");
                    }
                }

                // When there is a badge block, a live badge means no item, no dispatch and no
                // toast.
                Element outbadge = singleItem.selectFirst("div[class=\"yt-lockup-badges\"]");
                if (outbadge != null) {
                    Element innerbadge = outbadge.selectFirst("span[class=\"yt-badge  yt-badge-live\"]");
                    if (innerbadge != null) {
                        //this is for live video badge
                    } else {
                        // The video id is the href without "/watch?v=": "/watch?v=abc123" gives
                        // "abc123".
                        String videoid = videoHref.replace("/watch?v=", "");
                        MediaItem item = new MediaItem(
                                "Music Downloader",
                                "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                                videoid, videoTitle,
                                JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + videoid + "&title=" + AccountUtil.encode(videoTitle) + this.activity.ipInfo.getURLEncoded());
                        item.setFastDl(true);
                        this.activity.currentItem = item;
                        this.activity.pendingQueue.add(item);
                        // Play uses pendingQueue's last index, the item just appended; the other
                        // actions receive the row index.
                        if (this.action.equalsIgnoreCase("play")) {
                            this.activity.playFromList(this.activity.pendingQueue, this.list, this.activity.pendingQueue.size() - 1, this.index);
                        }else if (this.action.equalsIgnoreCase("download")) {
                            this.activity.downloadSong(item, this.index);
                        } else if (this.action.equalsIgnoreCase("favorite")) {
                            this.activity.toggleFavorite(item, this.index);
                        } else if (this.action.equalsIgnoreCase("add_to_playlist")) {
                            this.activity.showPlaylistPicker(item, this.index);
                        } else if (this.action.equalsIgnoreCase("add_to_queue")) {
                            this.activity.addToQueue(item, this.index);
                        }
                    }
                } else {
                    // With no badge block the result is treated as not live and dispatched the
                    // same way.
                    String videoid = videoHref.replace("/watch?v=", "");
                    MediaItem item = new MediaItem(
                            "Music Downloader",
                            "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                            videoid, videoTitle,
                            JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + videoid + "&title=" + AccountUtil.encode(videoTitle) + this.activity.ipInfo.getURLEncoded());
                    item.setFastDl(true);
                    this.activity.currentItem = item;
                    this.activity.pendingQueue.add(item);
                    if (this.action.equalsIgnoreCase("play")) {
                        this.activity.playFromList(this.activity.pendingQueue, this.list, this.activity.pendingQueue.size() - 1, this.index);
                    } else if (this.action.equalsIgnoreCase("download")) {
                        this.activity.downloadSong(item, this.index);
                    } else if (this.action.equalsIgnoreCase("favorite")) {
                        this.activity.toggleFavorite(item, this.index);
                    } else if (this.action.equalsIgnoreCase("add_to_playlist")) {
                        this.activity.showPlaylistPicker(item, this.index);
                    } else if (this.action.equalsIgnoreCase("add_to_queue")) {
                        this.activity.addToQueue(item, this.index);
                    }
                }
            } catch (Exception e) {}
        } else {
            // A response with no body falls back to SongLookupNoBody.
            Retrofit.Builder OriRetrofitBuilder = new Retrofit.Builder();
            OriRetrofitBuilder.baseUrl(JdkmdenJav.decryptKdJirj());
            OriRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            RequestAPI songService = OriRetrofitBuilder
                    .build().create(RequestAPI.class);

            songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(),this.activity.ipInfo.getJkey())
                    .enqueue(new SongLookupNoBody(this));
        }
    }
}
