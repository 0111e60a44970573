/*
 * Extract(String) wraps a single title in an array, and Extract(String[]) runs the whole loop on
 * YExtractor.EXECUTOR, calling bestMatch for each title in turn and posting the collected list
 * back through a Handler on the main looper. bestMatch downloads the results page, cuts out the
 * JSON object that follows the ytInitialData marker, and walks its section list until it meets the
 * first videoRenderer, reading the title and byline through text. The only shared state is the two
 * final fields set in the constructor; each search builds its own header map and each Extract call
 * its own result list.
 */
package com.lanlevan.musicdownloader.app.ext;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds titles on the video site: for each title the first video of its results page (results?search_query=...,
 * the ytInitialData that SearchExtractor reads) becomes a MediaItem whose track URL is built as
 * SearchExtractorListener builds it (the API's trackUrl?mediaId=...&title=... with the encoded ip info). Null
 * titles and titles without a result are left out; the listener, called on the main thread, gets the items in the
 * order of the titles, or onExtractionGoesWrong when none was found.
 */
public class YMultiItemExtractor {

    /**
     * May be null; the track URLs are then built without the encoded ip suffix.
     */
    public final IpResponse ipResponse;
    /**
     * Receives the outcome of an Extract call only after every title has been tried.
     */
    public final ExtractorListner listener;

    public YMultiItemExtractor(IpResponse ipResponse, ExtractorListner listener) {
        this.ipResponse = ipResponse;
        this.listener = listener;
    }

    public void Extract(String title) {
        Extract(new String[]{title});
    }

    public void Extract(final String[] titles) {
        // The Handler is bound to the main looper, so the listener runs on the main thread
        // whichever thread called Extract.
        final Handler main = new Handler(Looper.getMainLooper());
        YExtractor.EXECUTOR.execute(() -> {
            final List<MediaItem> items = new ArrayList<>();
            // This text survives when titles is empty or holds only nulls; otherwise each failure
            // overwrites it, so for {"a", null, "b"} with both searches failing, the message names
            // "b".
            String error = "No title to search";
            for (String title : titles) {
                // Null titles are skipped without changing error.
                if (title == null) continue;
                try {
                    items.add(bestMatch(title));
                } catch (Exception e) {
                    LogUtils.log("No video for " + title + ": " + e.getMessage());
                    error = "No video found for " + title + ": " + e.getMessage();
                }
            }
            // Built even when items were found; it is only passed on when the list is empty.
            final ExtractorException e = new ExtractorException(error);
            // The list is no longer written once the loop ends, so the main thread reads it only
            // after the background task has finished filling it.
            main.post(() -> {
                if (items.isEmpty()) {
                    listener.onExtractionGoesWrong(e);
                } else {
                    listener.onExtractionDone(items);
                }
            });
        });
    }

    /**
     * Returns the first videoRenderer of the first section that has one, and throws when the
     * marker is missing, the JSON path differs or no video is listed.
     */
    MediaItem bestMatch(String title) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        // A fresh map with the default login headers for each search, so calls do not share
        // headers.
        YExtractor.defaultLogin(headers);
        // The title goes through AccountUtil.encode before it is appended; the sp parameter is
        // sent unchanged.
        String page = HTTPUtility.downloadPageSource(JdkmdenJav.decryptServTub() + "results?search_query="
                + AccountUtil.encode(title) + "&sp=EgIQAQ%3D%3D", headers);
        // If the marker is missing the page is unusable, and the title fails here.
        int start = page.indexOf("var ytInitialData = ");
        if (start < 0) {
            throw new ExtractorException("no results data");
        }
        // Parsing starts at the first brace after the marker, and JSONTokener.nextValue reads just
        // that one object, ignoring the script text after it; if no brace follows, indexOf gives
        // -1 and substring throws.
        JSONObject data = (JSONObject) new JSONTokener(page.substring(page.indexOf('{', start))).nextValue();
        // getJSONObject throws JSONException on any missing key, failing the whole title rather
        // than returning a partial item.
        JSONArray sections = data.getJSONObject("contents").getJSONObject("twoColumnSearchResultsRenderer")
                .getJSONObject("primaryContents").getJSONObject("sectionListRenderer").getJSONArray("contents");
        for (int i = 0; i < sections.length(); i++) {
            // opt calls skip sections that are not item sections instead of throwing.
            JSONObject section = sections.getJSONObject(i).optJSONObject("itemSectionRenderer");
            JSONArray contents = section == null ? null : section.optJSONArray("contents");
            for (int j = 0; contents != null && j < contents.length(); j++) {
                // Entries without a videoRenderer, such as other result kinds, are passed over.
                JSONObject video = contents.getJSONObject(j).optJSONObject("videoRenderer");
                if (video != null) {
                    String mediaId = video.getString("videoId");
                    String videoTitle = text(video, "title");
                    // Takes the first thumbnail listed.
                    String imageUrl = video.getJSONObject("thumbnail").getJSONArray("thumbnails").getJSONObject(0).getString("url");
                    // Arguments run artist (the byline), image, id, title, track URL; for mediaId
                    // "abc" the URL is the decryptKdJirj base plus "trackUrl?mediaId=abc&title="
                    // and the encoded video title, then the ip suffix when ipResponse is set.
                    MediaItem item = new MediaItem(text(video, "longBylineText"), imageUrl, mediaId, videoTitle,
                            JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + mediaId + "&title=" + AccountUtil.encode(videoTitle)
                                    + (ipResponse != null ? ipResponse.getURLEncoded() : ""));
                    item.setFastDl(true);
                    return item;
                }
            }
        }
        // Reached when no section held a video.
        throw new ExtractorException("no video in the results");
    }

    /**
     * Only the first run is read, so a title split into several runs keeps just its first part; a
     * missing key or an empty runs array throws.
     */
    static String text(JSONObject video, String key) throws Exception {
        return video.getJSONObject(key).getJSONArray("runs").getJSONObject(0).getString("text");
    }

    public interface ExtractorListner {
        void onExtractionDone(List<MediaItem> items);

        void onExtractionGoesWrong(ExtractorException e);
    }
}
