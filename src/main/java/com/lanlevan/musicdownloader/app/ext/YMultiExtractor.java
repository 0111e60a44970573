package com.lanlevan.musicdownloader.app.ext;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves several media ids, one after the other on a background thread, to one audio stream each (the one
 * YExtractor would list last). Ids that fail are left out; the listener, called on the main thread, gets the list
 * in the order of the ids, or onExtractionGoesWrong when none resolved.
 */
public class YMultiExtractor {

    public final ConfApp confApp;
    public final boolean premium;
    public final ExtractorListner listener;
    public final HashMap<String, String> headers = new HashMap<>();

    public YMultiExtractor(ConfApp confApp, boolean premium, ExtractorListner listener) {
        this.confApp = confApp;
        this.premium = premium;
        this.listener = listener;
    }

    public YMultiExtractor useDefaultLogin() {
        YExtractor.defaultLogin(headers);
        return this;
    }

    public void Extract(final List<String> mediaIds) {
        final Handler main = new Handler(Looper.getMainLooper());
        YExtractor.EXECUTOR.execute(() -> {
            final List<YMedia> media = new ArrayList<>();
            String error = "No media id to extract";
            for (String mediaId : mediaIds) {
                try {
                    List<YMedia> streams = YExtractor.audioStreams(mediaId, premium, headers);
                    media.add(streams.get(streams.size() - 1));
                } catch (ExtractorException e) {
                    LogUtils.log("Extraction failed: " + e.getMessage());
                    error = e.getMessage();
                }
            }
            final ExtractorException e = new ExtractorException(error);
            main.post(() -> {
                if (media.isEmpty()) {
                    listener.onExtractionGoesWrong(e);
                } else {
                    listener.onExtractionDone(media);
                }
            });
        });
    }

    public interface ExtractorListner {
        void onExtractionDone(List<YMedia> media);

        void onExtractionGoesWrong(ExtractorException e);
    }
}
