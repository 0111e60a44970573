/*
 * Stores one notification both as a Realm row keyed by id and as a Parcelable. Static helpers
 * build its text: toSlug turns free text into a lowercase hyphenated token, and four helpers each
 * pick one of three fixed phrases at random for song or genre notifications. The string constants
 * name notification types and a type key. Parcel reading and writing share one field order and
 * encode a null open date as -1.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.Normalizer;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class NotificationItem extends RealmObject implements Parcelable {
    @PrimaryKey // MainActivity marks an opened item with insertOrUpdate: one row per id
    public String id;
    public String title;
    public String message;
    public String data;
    public boolean isOpened;
    public String type;
    /**
     * Both argument constructors start this at 1; within this class, only the setter changes it
     * afterwards.
     */
    public int triggerCount;
    /**
     * Stays 0 unless the six-argument constructor or setHour supplies it.
     */
    public int hour;
    /**
     * Null until set, and written to a parcel as -1 while null.
     */
    public Date recentlyOpened;
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_TYPE_SONG = "notification_type_song";
    public static final String NOTIFICATION_TYPE_PLAYLIST_GENRE = "notification_type_playlist_genre";
    public static final String NOTIFICATION_TYPE_PLAYLIST_ARTIST = "notification_type_playlist_artist";
    public static final String NOTIFICATION_TYPE_PLAYLIST_KEYWORD = "notification_type_playlist_keyword";
    /**
     * Matches every character other than an ASCII letter, digit, underscore or hyphen, including
     * the combining accent marks that NFD splits off.
     */
    public static final Pattern NONLATIN = Pattern.compile("[^\\w-]");
    /**
     * Matches one whitespace character at a time, so a run of spaces becomes a run of hyphens.
     */
    public static final Pattern WHITESPACE = Pattern.compile("[\\s]");


    /**
     * The order of steps matters. Whitespace turns into hyphens before NONLATIN strips everything
     * else, and NFD splits accented letters so that only the base letter survives. For example,
     * "Café Olé" becomes "Café-Olé", then "Cafe-Ole", then "cafe-ole". Letters from non-Latin
     * scripts are removed entirely, and a null input throws NullPointerException.
     */
    public static String toSlug(String input) {
        String nowhitespace = WHITESPACE.matcher(input).replaceAll("-");
        String normalized = Normalizer.normalize(nowhitespace, Normalizer.Form.NFD);
        String slug = NONLATIN.matcher(normalized).replaceAll("");
        return slug.toLowerCase(Locale.ENGLISH);
    }

    /**
     * nextInt(3) returns 0 to 2, one index for each of the three prefixes, so adding a prefix also
     * means raising the bound. Each prefix already ends in a space and another space is inserted,
     * so "Rock" can give "Playlist for  Rock " with two spaces before the title, followed by the
     * emoji escape.
     */
    public static String randomNotificationDescriptionForGenreExplore(String title){
        Random rnd = new Random();
        String [] titles = {"Playlist for ", "Complete songs for ", "Mixed songs for "};
        return titles[rnd.nextInt(3)] + " " + title + " \uD83D\uDC4D";
    }

    /**
     * Built the same way as the genre variant, but with song-oriented prefixes.
     */
    public static String randomNotificationDescriptionForSong(String title){
        Random rnd = new Random();
        String [] titles = {"Related with ", "Similar with ", "Associated with "};
        return titles[rnd.nextInt(3)] + " " + title + " \uD83D\uDC4D";
    }

    /**
     * Picks one of three fixed titles, creating a new Random on every call.
     */
    public static String randomNotificationTitleForSong(){
        Random rnd = new Random();
        String [] titles = {"Related songs for you!", "Recommended playlist for you!", "We found songs you may like!"};
        return titles[rnd.nextInt(3)];
    }

    public static String randomNotificationTitleForGenreExplore(){
        Random rnd = new Random();
        String [] titles = {"Songs you may like!", "Playlist for you!", "You may like these songs?"};
        return titles[rnd.nextInt(3)];
    }

    public NotificationItem() {
    }

    /**
     * A new notification starts unopened with triggerCount 1, while hour stays 0 and
     * recentlyOpened stays null.
     */
    public NotificationItem(String id, String title, String message, String data, String type) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.data = data;
        this.type = type;
        this.triggerCount = 1;
        this.isOpened = false;
    }

    public NotificationItem(String id, String title, String message, String data, String type, int hour) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.data = data;
        this.type = type;
        this.triggerCount = 1;
        this.isOpened = false;
        this.hour = hour;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public Date getRecentlyOpened() {
        return recentlyOpened;
    }

    public void setRecentlyOpened(Date recentlyOpened) {
        this.recentlyOpened = recentlyOpened;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    public void setTriggerCount(int triggerCount) {
        this.triggerCount = triggerCount;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    /**
     * Must read fields in the same order writeToParcel writes them; a stored -1 becomes a null
     * recentlyOpened.
     */
    public NotificationItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        message = in.readString();
        data = in.readString();
        type = in.readString();
        triggerCount = in.readInt();
        isOpened = in.readByte() != 0;
        hour = in.readInt();
        long recentlyOpenedMillis = in.readLong();
        recentlyOpened = recentlyOpenedMillis == -1 ? null : new Date(recentlyOpenedMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(data);
        parcel.writeString(type);
        parcel.writeInt(triggerCount);
        parcel.writeByte((byte) (isOpened ? 1 : 0));
        parcel.writeInt(hour);
        // Writes a null date as -1 so that the Parcel constructor can turn it back into null.
        parcel.writeLong(recentlyOpened != null? recentlyOpened.getTime() : -1);
    }
}
