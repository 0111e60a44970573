package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;

import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import e.j.b.b.b.m.e_2;

import h.g0;

import j.a.e.h_2;
import j.a.e.l;

import java.io.IOException;
import java.util.ArrayList;

import k.b;
import k.d_2;
import k.x;
import k.y;

/**
 * Handles the search page for one list entry and then runs action: "play", "download", "favorite",
 * "add_to_playlist" or "add_to_queue". Each failure path falls back to the app API's getSong with
 * its own lookup callback. All four callbacks handle the reply the same way.
 */
public class SongSearchCallback implements d_2<g0> {

    public final ArtistActivity activity;
    public final ProgressDialog dialog;
    public final String action;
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
     * A network failure on the search falls back to SongLookupTertiary.
     */
    @Override
    public void onFailure(b<g0> call, Throwable t) {
        y.b OriRetrofitBuilder = new y.b();
        OriRetrofitBuilder.a(JdkmdenJav.decryptKdJirj());
        OriRetrofitBuilder.a(k.b0.a.a.a());

        RequestAPI songService = (RequestAPI) OriRetrofitBuilder
                .a().a(RequestAPI.class);

        songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey())
                .a(new SongLookupTertiary(this));
    }

    @Override
    public void onResponse(b<g0> call, x<g0> response) {
        if (response.b != null) {
            // The dialog is dismissed as soon as a body arrives, before parsing. The fallback
            // lookups dismiss it again, which is harmless.
            this.dialog.dismiss();
            ArrayList<h_2> elements;
            try {
                elements = e_2.e(response.b.f()).e("div.yt-lockup-content");

                // A page with no result blocks falls back to SongLookupFallback.
                if (elements.size() <= 0) {
                    y.b OriRetrofitBuilder = new y.b();
                    OriRetrofitBuilder.a(JdkmdenJav.decryptKdJirj());
                    OriRetrofitBuilder.a(k.b0.a.a.a());
                    RequestAPI songService = (RequestAPI) OriRetrofitBuilder
                            .a().a(RequestAPI.class);

                    songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey())
                            .a(new SongLookupFallback(this));
                    return;
                }
            } catch (IOException e) {
                y.b OriRetrofitBuilder = new y.b();
                OriRetrofitBuilder.a(JdkmdenJav.decryptKdJirj());
                OriRetrofitBuilder.a(k.b0.a.a.a());
                RequestAPI songService = (RequestAPI) OriRetrofitBuilder
                        .a().a(RequestAPI.class);

                songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(), this.activity.ipInfo.getJkey())
                        .a(new SongLookupRetry(this));
                return;
            }

            try {
                // Only the first result is used.
                h_2 singleItem = elements.get(0);

                String videoHref = "";
                String videoTitle = "";

                // The selectors match exact class strings, spacing included. If they miss, href
                // and title stay "" and the item ends up with an empty id.
                h_2 titleElement = singleItem.f("h3[class=\"yt-lockup-title \"]");
                if (titleElement != null) {
                    l linkElement = titleElement.f("a[class=\"yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link \"]");
                    if (linkElement != null) {
                        videoHref = linkElement.b("href");
                        videoTitle = linkElement.b("title");
                    }
                }

                h_2 outbadge = singleItem.f("div[class=\"yt-lockup-badges\"]");
                if (outbadge != null) {
                    h_2 innerbadge = outbadge.f("span[class=\"yt-badge  yt-badge-live\"]");
                    // A live result does nothing more; the dialog is already closed.
                    if (innerbadge != null) {
                        //this is for live video badge
                    } else {
                        // The id is the href with "/watch?v=" stripped: "/watch?v=abc" becomes
                        // "abc".
                        String videoid = videoHref.replace("/watch?v=", "");
                        MediaItem item = new MediaItem(
                                "Music Downloader",
                                "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                                videoid, videoTitle,
                                JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + videoid + "&title=" + videoTitle + this.activity.ipInfo.getURLEncoded());
                        item.setFastDl(true);
                        this.activity.currentItem = item;
                        // The new item is appended to the activity's pendingQueue. "play" passes
                        // its last index, so playback starts at the item just added.
                        this.activity.pendingQueue.add(item);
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
                    // Results without a badge block are handled the same as non-live ones.
                    String videoid = videoHref.replace("/watch?v=", "");
                    MediaItem item = new MediaItem(
                            "Music Downloader",
                            "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                            videoid, videoTitle,
                            JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + videoid + "&title=" + videoTitle + this.activity.ipInfo.getURLEncoded());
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
            // A response with no body falls back to SongLookupSecondary.
            y.b OriRetrofitBuilder = new y.b();
            OriRetrofitBuilder.a(JdkmdenJav.decryptKdJirj());
            OriRetrofitBuilder.a(k.b0.a.a.a());
            RequestAPI songService = (RequestAPI)OriRetrofitBuilder
                    .a().a(RequestAPI.class);

            songService.getSong(((MediaItem) this.list.get(this.index)).getTitle() + " song", this.activity.ipInfo.getIp(), this.activity.ipInfo.getUniqueId(), this.activity.packageName, this.activity.appVersion, this.activity.ipInfo.getCountry(),this.activity.ipInfo.getJkey())
                    .a(new SongLookupSecondary(this));
        }
    }
}
