/*
 * A Realm row filled by Gson from the country JSON and passed between components as a Parcelable.
 * iso is the primary key, so no two stored rows share a country code. The Parcel constructor reads
 * iso then name, the order writeToParcel writes them.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A country of the trending lists, imported from assets/countries.json ({"iso": "US", "name": "United States"}).
 */
public class Country extends RealmObject implements Parcelable {
    @PrimaryKey
    @SerializedName("iso")
    public String iso;
    @SerializedName("name")
    public String name;

    /**
     * Realm needs a public no-argument constructor to create rows.
     */
    public Country() {
    }

    /**
     * Reads in the order writeToParcel writes: iso, then name.
     */
    public Country(Parcel in) {
        iso = in.readString();
        name = in.readString();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iso);
        dest.writeString(name);
    }
}
