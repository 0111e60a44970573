package com.lanlevan.musicdownloader.app.util;

import android.content.Context;
import android.os.Environment;
import android.text.Html;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import app.outline.ApiServiceFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The user's ad status, the play/download logs, and the names and paths of tracks.
 */
public class AccountUtil {

    public static final int[] CARD_COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFF06292, 0xFF7986CB};

    /**
     * Ads are due when the stored config has ads on and the user is not premium.
     */
    public static boolean shouldShowAd() {
        ConfApp confApp = AppPrefs.getConfApp();
        return confApp != null && confApp.isAdEnabled() && !confApp.isPremiumUser();
    }

    /**
     * The app is unlocked for a premium user (ads removed): MainActivity asks such a user for a rating rather than a
     * share, and shows others its menu interstitial only every lockPreviewThreshold-th time.
     */
    public static boolean isUnlocked() {
        ConfApp confApp = AppPrefs.getConfApp();
        return confApp != null && confApp.isPremiumUser();
    }

    /**
     * Logs a play of the item to the app's API (logsPlay); nothing is sent before the IP data is known.
     */
    public static void trackPlay(IpResponse ipResponse, MediaItem item) {
        if (ipResponse == null) return;
        api().getLogsPlay(item.getTrackUrlForLogsPlays(ipResponse)).enqueue(new LogCallback());
    }

    public static void trackDownload(IpResponse ipResponse, MediaItem item) {
        if (ipResponse == null) return;
        api().getLogsDownload(item.getTrackUrlForLogsDownloads(ipResponse)).enqueue(new LogCallback());
    }

    public static RequestAPI api() {
        return ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);
    }

    /**
     * A card background picked at random from a fixed palette.
     */
    public static int getCardColor() {
        return CARD_COLORS[new Random().nextInt(CARD_COLORS.length)];
    }

    /**
     * The title as shown: HTML entities (&amp;amp;, &amp;#39;, ...) decoded, surrounding space trimmed.
     */
    public static String clean(String title) {
        if (title == null) return null;
        return Html.fromHtml(title).toString().trim();
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "title - artist", with the characters a file name can't hold replaced by "_": the track's
     * description and the base name of its downloaded file.
     */
    public static String joinTitleArtist(String title, String artist) {
        return (title + " - " + artist).replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * The file a track is downloaded to: <external storage>/<app name>/<key>.mp3, as DownloadService writes it.
     */
    public static String downloadPath(Context context, String key) {
        return Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name)
                + File.separator + key + ".mp3";
    }

    public static class LogCallback implements Callback<ResponseLogs> {
        @Override
        public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
            LogUtils.log("log sent: " + response.code());
        }

        @Override
        public void onFailure(Call<ResponseLogs> call, Throwable t) {
            LogUtils.log("log failed: " + t.getMessage());
        }
    }
}
