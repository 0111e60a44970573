/*
 * Finishes a song lookup started by SongSearchCallback, turning the getSong reply into a song and
 * passing it to the activity method that matches the owner's action string.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.SongResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getSong reply used when the search response had no body. A body becomes a MediaItem, which is
 * appended to pendingQueue and run through the owner's action; "play" targets the last index. A
 * missing body or a failure closes the dialog and shows a short toast.
 */
public class SongLookupNoBody implements Callback<SongResponse> {
    /**
     * Supplies the dialog, activity, action, list and index of the request that started this
     * lookup.
     */
    public final SongSearchCallback owner;

    public SongLookupNoBody(SongSearchCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onFailure(Call<SongResponse> call, Throwable t) {
        this.owner.dialog.dismiss();
        Toast.makeText(this.owner.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
        if (response.body() != null) {
            this.owner.dialog.dismiss();
            // The track URL is built from the activity's ipInfo; the boolean and the empty string
            // are passed as they stand.
            MediaItem item = new MediaItem(response.body().getArtist(), response.body().getImageUrl(), response.body().getMediaId(), response.body().getTitle(), response.body().getTrackUrl(this.owner.activity.ipInfo), true, "");
            // The item becomes the current item and is appended before any action runs, so an
            // action that matches no branch still leaves it in pendingQueue.
            this.owner.activity.currentItem = item;
            this.owner.activity.pendingQueue.add(item);
            if (this.owner.action.equalsIgnoreCase("play")) {
                // size() - 1 is the item just added: with two items already queued, it lands at
                // index 2.
                this.owner.activity.playFromList(this.owner.activity.pendingQueue, this.owner.list, this.owner.activity.pendingQueue.size() - 1, this.owner.index);
            } else if (this.owner.action.equalsIgnoreCase("download")) {
                this.owner.activity.downloadSong(item, this.owner.index);
            } else if (this.owner.action.equalsIgnoreCase("favorite")) {
                this.owner.activity.toggleFavorite(item, this.owner.index);
            } else if (this.owner.action.equalsIgnoreCase("add_to_playlist")) {
                this.owner.activity.showPlaylistPicker(item, this.owner.index);
            } else if (this.owner.action.equalsIgnoreCase("add_to_queue")) {
                this.owner.activity.addToQueue(item, this.owner.index);
            }
            // Returning here keeps the not-found toast below from showing after a success.
            return;
        }
        this.owner.dialog.dismiss();
        Toast.makeText(this.owner.activity, "Data is not found. \ud83d\ude25 \nTry again on another song", Toast.LENGTH_SHORT).show();
    }
}
