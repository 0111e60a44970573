/*
 * Gson fills the three strings from an explore response, and the Parcelable part carries an entry
 * between screens. writeToParcel writes id, title and type, and the Parcel constructor reads them
 * in the same order, so a new field has to be added at the same place in both.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A browse entry (chart, genre, playlist or artist); type is "jx-chart-explore", "jx-genre-explore", "sp-genre-explore" or "az-genre-explore" for a parent.
 */
public class ExploreItem implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    /**
     * The kind of entry, stored as the text sent by the server.
     */
    @SerializedName("type")
    public String type;

    public ExploreItem() {
    }

    /**
     * Reads id, title, type, the same order as writeToParcel.
     */
    public ExploreItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
    }

    public static final Creator<ExploreItem> CREATOR = new Creator<ExploreItem>() {
        @Override
        public ExploreItem createFromParcel(Parcel in) {
            return new ExploreItem(in);
        }

        @Override
        public ExploreItem[] newArray(int size) {
            return new ExploreItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
    }
}
