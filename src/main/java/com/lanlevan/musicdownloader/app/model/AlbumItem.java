/*
 * Gson fills id and title from the albums response, and the Parcelable part lets an album travel
 * in an Intent or Bundle. writeToParcel writes id then title, and the Parcel constructor reads
 * them back in that same order.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An album of an artist.
 */
public class AlbumItem implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;

    public AlbumItem() {
    }

    /**
     * Must read in the order writeToParcel writes, or id and title swap.
     */
    public AlbumItem(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    /**
     * Android finds this static field to rebuild AlbumItem objects from a Parcel.
     */
    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }
}
