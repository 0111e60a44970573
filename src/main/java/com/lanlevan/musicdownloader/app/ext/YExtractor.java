package com.lanlevan.musicdownloader.app.ext;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves a video's media id to its audio stream URLs: reads the video site's watch page (watch?v=<id>, base URL
 * from JdkmdenJav.decryptServTub) and takes the audio formats (formats and adaptiveFormats whose mimeType is
 * audio/..., with a url) out of the player response embedded in it (ytInitialPlayerResponse). One YMedia per audio
 * format, ordered so that the wanted one comes last (callers keep the last): the highest bitrate for a premium user,
 * else the lowest. The page is read on a background thread; the listener is called on the main thread.
 */
public class YExtractor {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "extractor");
        t.setDaemon(true);
        return t;
    });

    public final ConfApp confApp;
    public final boolean premium;
    public final ExtractorListner listener;
    public final HashMap<String, String> headers = new HashMap<>();

    public YExtractor(ConfApp confApp, boolean premium, ExtractorListner listener) {
        this.confApp = confApp;
        this.premium = premium;
        this.listener = listener;
    }

    /** Asks as the site's default (signed-out) web client does: its language and client headers. */
    public YExtractor useDefaultLogin() {
        defaultLogin(headers);
        return this;
    }

    static void defaultLogin(HashMap<String, String> headers) {
        headers.put("Accept-Language", "en");
        headers.put("x-youtube-client-name", "1");
        headers.put("x-youtube-client-version", "2.20201020.05.00");
    }

    public void Extract(final String mediaId) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(true));
        EXECUTOR.execute(() -> {
            try {
                final List<YMedia> media = audioStreams(mediaId, premium, headers);
                main.post(() -> listener.onExtractionDone(media));
            } catch (final ExtractorException e) {
                LogUtils.log("Extraction failed: " + e.getMessage());
                main.post(() -> listener.onExtractionGoesWrong(e));
            }
        });
    }

    /** The audio streams of one video, the wanted one last; throws when the page or an audio stream is missing. */
    static List<YMedia> audioStreams(String mediaId, boolean premium, HashMap<String, String> headers) throws ExtractorException {
        try {
            String page = HTTPUtility.downloadPageSource(JdkmdenJav.decryptServTub() + "watch?v=" + mediaId, headers);
            int start = page.indexOf("ytInitialPlayerResponse = ");
            if (start < 0) {
                throw new ExtractorException("No player response for " + mediaId);
            }
            // Reads the one JSON object that starts after the marker; the rest of the script is left alone.
            JSONObject player = (JSONObject) new JSONTokener(page.substring(page.indexOf('{', start))).nextValue();
            JSONObject streamingData = player.optJSONObject("streamingData");
            List<JSONObject> audio = new ArrayList<>();
            for (String key : new String[]{"formats", "adaptiveFormats"}) {
                JSONArray formats = streamingData == null ? null : streamingData.optJSONArray(key);
                for (int i = 0; formats != null && i < formats.length(); i++) {
                    JSONObject format = formats.getJSONObject(i);
                    if (format.optString("mimeType").startsWith("audio/") && format.has("url")) {
                        audio.add(format);
                    }
                }
            }
            if (audio.isEmpty()) {
                throw new ExtractorException("No audio stream for " + mediaId);
            }
            Collections.sort(audio, (a, b) -> premium ? Integer.compare(a.optInt("bitrate"), b.optInt("bitrate"))
                    : Integer.compare(b.optInt("bitrate"), a.optInt("bitrate")));
            List<YMedia> media = new ArrayList<>();
            for (JSONObject format : audio) {
                media.add(new YMedia(mediaId, format.getString("url")));
            }
            return media;
        } catch (ExtractorException e) {
            throw e;
        } catch (Exception e) {
            throw new ExtractorException("Error While getting Youtube Data:" + e.getMessage());
        }
    }

    public interface ExtractorListner {
        void onExtractionDone(List<YMedia> media);

        void onExtractionGoesWrong(ExtractorException e);

        void onStart(boolean isStarted);
    }
}
