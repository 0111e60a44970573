package com.lanlevan.musicdownloader.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.History;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.model.RadioItem;
import com.lanlevan.musicdownloader.app.model.SavedmixedItem;
import com.lanlevan.musicdownloader.app.utils.App;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The app's stored state: the preferences (one file, the app's default preferences), the IP data
 * (JSON in the preferences, key "ip_response"), and the Realm rows the screens read and write:
 * the config, countries, notifications, playlists, favourites, history, downloads, radio and mix
 * rows and the local track catalogue.
 */
public class AppPrefs {
    /** MobileAds initialisation, once per screen that shows AdMob ads. */
    public static void initAdMob(Activity activity, String admobAppId) {
        MobileAds.initialize(activity, admobAppId);
    }

    public static final String KEY_IP_RESPONSE = "ip_response";

    public static SharedPreferences prefs;
    public static ConfApp confApp;

    //region preferences
    public static void init() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public static SharedPreferences prefs() {
        init();
        return prefs;
    }

    /** null when the key was never written. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
    //endregion

    //region stored objects
    /** The IP data saved by saveIpResponse, null before the first lookup. */
    public static IpResponse getIpResponse() {
        String json = getString(KEY_IP_RESPONSE);
        return json == null ? null : new Gson().fromJson(json, IpResponse.class);
    }

    public static void saveIpResponse(IpResponse ipResponse) {
        putString(KEY_IP_RESPONSE, new Gson().toJson(ipResponse));
    }

    /**
     * The stored config (the row the config savers write), null before the first one; read once
     * and kept until refreshConfApp.
     */
    public static ConfApp getConfApp() {
        if (confApp == null || !confApp.isValid()) refreshConfApp();
        return confApp;
    }

    public static void refreshConfApp() {
        Realm realm = Realm.getDefaultInstance();
        try {
            confApp = realm.where(ConfApp.class).findFirst();
        } finally {
            realm.close();
        }
    }

    public static Country getCountry(String iso) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(Country.class).equalTo("iso", iso).findFirst();
        } finally {
            realm.close();
        }
    }

    public static NotificationItem getNotificationItem(String id) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(NotificationItem.class).equalTo("id", id).findFirst();
        } finally {
            realm.close();
        }
    }

    /** The item sent as JSON by the reminder alarm; null for no or unreadable JSON. */
    public static NotificationItem parseNotificationItem(String json) {
        try {
            return new Gson().fromJson(json, NotificationItem.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
    //endregion

    //region playlists
    /** Every playlist, in the order created. */
    public static RealmResults<PlaylistPost> getPlaylists() {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(PlaylistPost.class).findAll();
        } finally {
            realm.close();
        }
    }

    public static void createPlaylist(final String title) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> r.insertOrUpdate(new PlaylistPost(UUID.randomUUID().toString(), title)));
        } finally {
            realm.close();
        }
    }

    public static void deletePlaylist(final String id) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> r.where(PlaylistPost.class).equalTo("id", id).findAll().deleteAllFromRealm());
        } finally {
            realm.close();
        }
    }

    /** The playlist entry of this track held by any playlist, null when no playlist has it. */
    public static PlaylistItem findPlaylistItem(String mediaId) {
        for (PlaylistPost playlist : getPlaylists()) {
            for (PlaylistItem item : playlist.getPlaylistItems()) {
                if (item.getMediaId() != null && item.getMediaId().equals(mediaId)) return item;
            }
        }
        return null;
    }

    /**
     * Removes the track from the playlist when the playlist has it (same mediaId), else adds it;
     * returns the message to show.
     */
    public static String togglePlaylistItem(final PlaylistPost playlistPost, final PlaylistItem item) {
        final String[] message = new String[1];
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                PlaylistPost stored = r.where(PlaylistPost.class).equalTo("id", playlistPost.getId()).findFirst();
                RealmList<PlaylistItem> items = stored.getPlaylistItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getMediaId().equals(item.getMediaId())) {
                        items.remove(i);
                        message[0] = "Removed from " + stored.getTitle();
                        return;
                    }
                }
                items.add(item);
                message[0] = "Added to " + stored.getTitle();
            });
        } finally {
            realm.close();
        }
        return message[0];
    }
    //endregion

    //region favourites
    /** Adds the track to the favourites, or removes it when it is one. */
    public static void toggleFavorite(final MediaItem item) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                Favorite favorite = r.where(Favorite.class).equalTo("mediaId", item.getMediaId()).findFirst();
                if (favorite != null) {
                    favorite.deleteFromRealm();
                } else {
                    r.insertOrUpdate(item.getFavorite());
                }
            });
        } finally {
            realm.close();
        }
    }

    /** The favourite of this track, null when it is not one. */
    public static Favorite findFavorite(String mediaId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(Favorite.class).equalTo("mediaId", mediaId).findFirst();
        } finally {
            realm.close();
        }
    }

    /** Favourites whose title contains the text (any case), most recent first. */
    public static RealmList<Favorite> searchFavorites(String query) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmList<Favorite> list = new RealmList<>();
            list.addAll(realm.where(Favorite.class).contains("title", query, Case.INSENSITIVE).findAll()
                    .sort("recentlyPlayed", Sort.DESCENDING));
            return list;
        } finally {
            realm.close();
        }
    }
    //endregion

    //region downloads
    /** The download record of this track, null when it has not been downloaded. */
    public static Download findDownload(String mediaId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(Download.class).equalTo("mediaId", mediaId).findFirst();
        } finally {
            realm.close();
        }
    }

    /** Records the track as downloaded to its file (MediaItem.getDownload). */
    public static void addDownload(final Context context, final MediaItem item) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> r.insertOrUpdate(item.getDownload(context)));
        } finally {
            realm.close();
        }
    }

    public static void deleteDownload(final MediaItem item) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> r.where(Download.class).equalTo("mediaId", item.getMediaId()).findAll().deleteAllFromRealm());
        } finally {
            realm.close();
        }
    }
    //endregion

    //region history
    /** Every played track, most recently played first. */
    public static RealmList<History> getHistories() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmList<History> list = new RealmList<>();
            list.addAll(realm.where(History.class).findAll().sort("recentlyPlayed", Sort.DESCENDING));
            return list;
        } finally {
            realm.close();
        }
    }

    /** Played tracks whose title contains the text (any case), most recently played first. */
    public static RealmList<History> searchHistories(String query) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmList<History> list = new RealmList<>();
            list.addAll(realm.where(History.class).contains("title", query, Case.INSENSITIVE).findAll()
                    .sort("recentlyPlayed", Sort.DESCENDING));
            return list;
        } finally {
            realm.close();
        }
    }

    /** Unmanaged copies of the rows, usable after their Realm is closed. */
    public static List<History> copyResults(RealmResults<History> results) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.copyFromRealm(results);
        } finally {
            realm.close();
        }
    }

    /** Counts a play of the track: its history row gets one more play and now as last played. */
    public static void saveNowPlaying(final MediaItem item) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                History history = r.where(History.class).equalTo("mediaId", item.getMediaId()).findFirst();
                if (history == null) {
                    history = r.copyToRealm(item.getHistory());
                }
                history.playCount = history.playCount + 1;
                history.recentlyPlayed = System.currentTimeMillis();
            });
        } finally {
            realm.close();
        }
    }
    //endregion

    //region tracks, radio and mix rows
    /** The stored track (local catalogue, lyric cache), null when not stored. */
    public static MediaItem getMediaItem(String mediaId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(MediaItem.class).equalTo("mediaId", mediaId).findFirst();
        } finally {
            realm.close();
        }
    }

    public static void saveMediaItem(final MediaItem item) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> r.insertOrUpdate(item));
        } finally {
            realm.close();
        }
    }

    /** The stored tracks whose title contains the query (any case), as a list the caller may change. */
    public static List<MediaItem> searchLocal(String query) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return new ArrayList<>(realm.copyFromRealm(realm.where(MediaItem.class).contains("title", query, Case.INSENSITIVE).findAll()));
        } finally {
            realm.close();
        }
    }

    public static void saveMixedItem(final SavedmixedItem item) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> r.insertOrUpdate(item));
        } finally {
            realm.close();
        }
    }

    /** Replaces the saved radio list of this state ("stateGlobal", "stateLocal") with these tracks. */
    public static void saveRadioItems(final List<MediaItem> items, final Context context, final String key) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                r.where(RadioItem.class).equalTo("lyric", key).findAll().deleteAllFromRealm();
                for (MediaItem item : items) {
                    r.insert(item.getRadioItem(context, key));
                }
            });
        } finally {
            realm.close();
        }
    }

    public static List<RadioItem> getRadioItems(String key) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return new ArrayList<>(realm.where(RadioItem.class).equalTo("lyric", key).findAll());
        } finally {
            realm.close();
        }
    }
    //endregion

    //region images
    /** The image loader of the song rows' covers (BindHelper.loadThumbnail). */
    public static RequestManager getImageLoader(Context context) {
        return Glide.with(context);
    }
    //endregion
}
