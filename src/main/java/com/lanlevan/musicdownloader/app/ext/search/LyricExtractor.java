/*
 * Runs a web search for a query plus "lyrics" on a background thread, pulls the lyric lines out of
 * the returned HTML and reports them to a LyricListener. search starts the task, and onPreExecute
 * resets state on the UI thread. doInBackground then calls getLyricPage, which either fills mLyric
 * or sets Ex and cancels. The outcome reaches the listener through onPostExecute, or through
 * onCancelled when the task was cancelled, and both branch on whether Ex is set.
 */
package com.lanlevan.musicdownloader.app.ext.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches the lyrics of a query and extracts them from the result page asynchronously.
 */
public class LyricExtractor extends AsyncTask<String, Void, Void> {

    /**
     * Set true in onPreExecute and never cleared here, so it tells callers the task has begun, not
     * that it is still running.
     */
    public boolean isStarted = false;
    public Context mContext;
    public LyricListener listener;
    public String cToken = null;
    public String mQuery = null;
    /**
     * Accumulates the lyric text; onPreExecute resets it to empty before each run.
     */
    public String mLyric = "";

    /**
     * Non-null means the run failed; both completion callbacks check it to choose which listener
     * method to call.
     */
    public ExtractorException Ex;

    public LyricExtractor(Context context, LyricListener listener){
        mContext = context;
        this.listener = listener;
    }

    /**
     * Below API level KITKAT the value comes back unencoded; from KITKAT on it is URL-encoded as
     * UTF-8, so "a b" becomes "a+b".
     */
    public static String encodeValue(String value) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
            } else
                return value;
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getCause());
        }
    }

    /**
     * Any failure, including a page without a lyric block, sets Ex and cancels the task, so the
     * listener hears onExtractionGoesWrong through onCancelled rather than onPostExecute.
     */
    private void getLyricPage(String query) {
        try {
            String encodedURL = "https://www.google.com/search?q=" + AccountUtil.encode(query) + "+lyrics";
            LogUtils.log("Url: " + encodedURL);

            HashMap<String, String> headers = new HashMap<>();

            headers.put("Accept-Language", "en");
            headers.put("cookie", "CGIC=IocBdGV4dC9odG1sLGFwcGxpY2F0aW9uL3hodG1sK3htbCxhcHBsaWNhdGlvbi94bWw7cT0wLjksaW1hZ2UvYXZpZixpbWFnZS93ZWJwLGltYWdlL2FwbmcsKi8qO3E9MC44LGFwcGxpY2F0aW9uL3NpZ25lZC1leGNoYW5nZTt2PWIzO3E9MC45; 1P_JAR=2020-10-29-18; NID=YOUR_NID_COOKIE");

            String pageSource = HTTPUtility.downloadPageSource(encodedURL, headers);

            LogUtils.log("PageSource: " + pageSource);
            // Overwrites the app-private file jsonResponse.txt with the raw page on every call.
            writeToFile(pageSource, mContext);

            Document document = Jsoup.parse(pageSource);
            // Only a div whose data-lyricid attribute is present and non-empty counts as the lyric
            // block.
            Element lyricBlock = document.selectFirst("div[data-lyricid]:not([data-lyricid=\"\"])");
            if (lyricBlock != null){
                ArrayList<Element> rows = lyricBlock.select("span[jsname=\"YS01Ge\"]");
                if (rows.size() > 0){
                    for (Element row : rows){
                        // Each row ends with a newline, so rows "a" and "b" give "a\nb\n"; with
                        // zero rows mLyric stays empty and the run still counts as a success.
                        mLyric += row.text() + "\n";
                    }
                }

                LogUtils.log("Lyric: " + mLyric);
            }else {
                LogUtils.log("Select is null");
                // No lyric block on the page
                Ex = new ExtractorException("Error While getting lyric Data");
                // Cancelling from the worker makes AsyncTask call onCancelled instead of
                // onPostExecute once doInBackground returns.
                this.cancel(true);
            }
        } catch (Exception e) {
            LogUtils.log("Error: " + e.getLocalizedMessage());

            this.Ex = new ExtractorException("Error While getting lyric Data");
            this.cancel(true);
        }
    }

    private String getMediaIdFromURL(String url){
        // Returns the text between the first "v=" and any later "v=", so "watch?v=abc" gives
        // "abc"; a URL without "v=" throws ArrayIndexOutOfBoundsException.
        return url.split("v=")[1];
    }

    private void writeToFile(String data, Context context) {
        // MODE_PRIVATE replaces any existing file, try-with-resources closes the writer even when
        // the write fails, and an IOException is only logged.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("jsonResponse.txt", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        }
        catch (IOException e) {
            LogUtils.log("Exception: File write failed: " + e.toString());
        }
    }

    @Override
    public void onCancelled() {
        // A cancel without Ex set produces no listener callback at all.
        if (this.Ex != null) {
            this.listener.onExtractionGoesWrong(Ex);
        }
    }

    @Override
    public void onPreExecute() {
        isStarted = true;
        this.listener.onStart(true);
        this.Ex = null;
        this.mLyric = "";
    }

    public void search (String query){
        // AsyncTask allows one execute per instance, so a second search on the same object throws
        // IllegalStateException; create a new extractor for each query.
        execute(query);
    }

    @Override
    public Void doInBackground(String... params) {
        try {
            mQuery = params[0];
            LogUtils.log("Trying to search: " + mQuery);

            getLyricPage(mQuery);
        } catch (Exception e) {
            e.printStackTrace();
            this.Ex = new ExtractorException("Error While getting lyric Data:" + e.getMessage());
            this.cancel(true);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {

        if (this.Ex != null) {
            this.listener.onExtractionGoesWrong(this.Ex);
        } else {
            // Reached only when the task was not cancelled, so mLyric holds the joined rows.
            this.listener.onExtractionDone(mLyric);
        }
    }

    public interface LyricListener {
        void onExtractionDone(String lyrics);
        void onExtractionGoesWrong(ExtractorException e);
        void onStart(boolean isOK);
    }
}
