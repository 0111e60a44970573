/*
 * Runs a video search for a query on a background thread, reads the ytInitialData JSON embedded in
 * each results page and turns its video entries into MediaItemModel objects. The first page and
 * each continuation page are parsed by separate methods, which call back into getSearchResultsPage
 * with the next token. Paging is therefore recursive and shares mediaItems, cToken and
 * isSongRestricted. It stops when no token is left, when 60 or more items are held, or when an
 * entry is restricted, which clears the list and cancels the task.
 */
package com.lanlevan.musicdownloader.app.ext.search;

import android.content.Context;
import android.os.AsyncTask;

import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;
import com.jayway.jsonpath.JsonPath;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches videos for a query and collects them as media items asynchronously.
 */
public class SearchExtractor extends AsyncTask<String, Void, Void> {

    public boolean isStarted = false;
    public Context mContext;
    public SearchListener listener;
    public String cToken = null;
    public String mQuery = null;
    /**
     * Text searched for channel browse ids; search sets it before execution, and an empty value
     * marks every entry as restricted.
     */
    public String mBlockSource = "";
    /**
     * Once set it stays true for the rest of the run, blocking further paging and forcing an empty
     * result.
     */
    public boolean isSongRestricted = false;

    public ExtractorException Ex;
    public List<MediaItemModel> mediaItems = new ArrayList<>();

    public SearchExtractor(Context context, SearchListener listener){
        mContext = context;
        this.listener = listener;
    }

    private String getMediaIdFromURL(String url){
        return url.split("v=")[1];
    }

    private void getMediaItemFromSource(String json_data){
        // The three lists are matched by index; if one is shorter, get(i) throws into
        // getSearchResultsPage, where json is already set, so Ex stays null and the items added so
        // far are kept.
        List<String> mediaId = JsonPath.read(json_data, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.videoId");
        List<String> mediaTitle = JsonPath.read(json_data, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.title.runs[0].text");
        List<String> mediaChannelBrowseId = JsonPath.read(json_data, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[0].itemSectionRenderer.contents[*].videoRenderer.longBylineText.runs[0].navigationEndpoint.browseEndpoint.browseId");

        for (int i = 0; i < mediaId.size(); i++){
            String id = mediaId.get(i);
            String title = mediaTitle.get(i);
            String channelBrowseId = mediaChannelBrowseId.get(i);

            MediaItemModel mediaItem = new MediaItemModel("Music MP3",
                    "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                    id, title, "");
            mediaItem.setFastDl(true);

            // restricted when there is no block list or the channel is blocked
            if (mBlockSource.isEmpty() || mBlockSource.contains(channelBrowseId)){
                isSongRestricted = true;
                // Clearing here and again after the loop makes one restricted entry empty the
                // whole result, even if later entries on the same page get added.
                mediaItems.clear();

                // cancel does not stop the loop; AsyncTask then delivers onCancelled, which with
                // Ex null reports onExtractionDone with the emptied list.
                this.cancel(true);
            }else {
                mediaItems.add(mediaItem);
            }
        }

        if(isSongRestricted)
            mediaItems.clear();

        // A definite path that the page lacks makes JsonPath throw, which ends paging in the catch
        // of getSearchResultsPage.
        cToken = JsonPath.read(json_data, "$.contents.twoColumnSearchResultsRenderer.primaryContents.sectionListRenderer.contents[1].continuationItemRenderer.continuationEndpoint.continuationCommand.token");
        LogUtils.log("Token: " + cToken);

        // With 20 items per page, pages one and two give 20 and 40 and fetch on, while page three
        // reaches 60 and stops.
        if(cToken != null && !isSongRestricted && mediaItems.size() < 60)
            getSearchResultsPage(cToken, mQuery);
    }

    /**
     * Parses the continuation layout, where items sit in continuationItems[0] and the next token
     * in continuationItems[1]; its own catch only logs, so a failure ends paging while keeping Ex
     * null and the items found so far.
     */
    private void getMediaItemFromSourceReceiveCommands(String source){
        try{
        List<String> mediaId = JsonPath.read(source, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[0].itemSectionRenderer.contents[*].videoRenderer.videoId");
        List<String> mediaTitle = JsonPath.read(source, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[0].itemSectionRenderer.contents[*].videoRenderer.title.runs[0].text");
        List<String> mediaChannelBrowseId = JsonPath.read(source, "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[0].itemSectionRenderer.contents[*].videoRenderer.longBylineText.runs[0].navigationEndpoint.browseEndpoint.browseId");

        for (int i = 0; i < mediaId.size(); i++){
            String id = mediaId.get(i);
            String title = mediaTitle.get(i);
            String channelBrowseId = mediaChannelBrowseId.get(i);

            MediaItemModel mediaItem = new MediaItemModel("Music MP3",
                    "https://images.unsplash.com/photo-1487215078519-e21cc028cb29?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60",
                    id, title, "");
            mediaItem.setFastDl(true);

            // restricted when there is no block list or the channel is blocked
            if (mBlockSource.isEmpty() || mBlockSource.contains(channelBrowseId)){
                isSongRestricted = true;
                mediaItems.clear();

                this.cancel(true);
            }else {
                mediaItems.add(mediaItem);
            }
        }

        if(isSongRestricted){
            mediaItems.clear();
        }

        cToken = JsonPath.read(source,
                "$.onResponseReceivedCommands[0].appendContinuationItemsAction.continuationItems[1].continuationItemRenderer.continuationEndpoint.continuationCommand.token");
        LogUtils.log("Token: " + cToken);

        if(cToken != null && !isSongRestricted && mediaItems.size() < 60)
            getSearchResultsPage(cToken, mQuery);
        } catch (Exception e){
            LogUtils.log("Error: " + e.getLocalizedMessage());
        }
    }

    /**
     * A null token fetches the first page and parses it with getMediaItemFromSource; a non-null
     * token is sent as both ctoken and continuation and goes to
     * getMediaItemFromSourceReceiveCommands.
     */
    private void getSearchResultsPage(String token, String query) {
        String json = null;
        try {
            String encodedURL = JdkmdenJav.decryptServTub() + "results?search_query="
                    + AccountUtil.encode(query)
                    + (token != null ? "&ctoken=" + token + "&continuation=" + token : "") + "&sp=EgIQAQ%3D%3D";
            LogUtils.log("Url: " + encodedURL);

            HashMap<String, String> headers = new HashMap<>();

            headers.put("Accept-Language", "en");
            headers.put("x-youtube-client-name", "1");
            headers.put("x-youtube-client-version", "2.20201020.05.00");
            String ytInitialData = HTTPUtility.downloadPageSource(encodedURL, headers);

            // Cuts after the marker and before the first "};", then restores the brace the cut
            // removed, so "var ytInitialData = {\"a\":1};x" becomes "{\"a\":1}"; a page without
            // the marker throws here and leaves json null.
            json = ytInitialData.split("var ytInitialData = ")[1];
            json = json.split("\\};")[0];
            json += "}";

            if (token != null)
                getMediaItemFromSourceReceiveCommands(json);
            else
                getMediaItemFromSource(json);
        } catch (Exception e) {
            // A first page that cannot be fetched or holds no ytInitialData sets Ex, so the listener
            // gets onExtractionGoesWrong; once a page is read, the items found so far are kept.
            String msg = "Error: " + e.getLocalizedMessage();
            LogUtils.log(msg);
            if (token == null && json == null)
                this.Ex = new ExtractorException(msg);
        }
    }

    private void writeToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("jsonResponse.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            LogUtils.log("Exception: File write failed: " + e.toString());
        }
    }

    @Override
    public void onCancelled() {
        // Reached whenever the task was cancelled; without Ex the listener still receives
        // mediaItems, which a restriction has left empty.
        if (this.Ex != null) {
            this.listener.onExtractionGoesWrong(Ex);
        } else {
            this.listener.onExtractionDone(mediaItems);
        }
    }

    @Override
    public void onPreExecute() {
        isStarted = true;
        this.listener.onStart(true);
        this.Ex = null;
        this.mediaItems.clear();
    }

    /**
     * block_source must be set before execute because the worker reads it, and each instance can
     * be executed only once.
     */
    public void search (String query, String block_source){
        mBlockSource = block_source;
        execute(query);
    }

    @Override
    public Void doInBackground(String... params) {
        try {
            mQuery = params[0];
            LogUtils.log("Trying to search: " + mQuery);

            // getSearchResultsPage catches its own errors, so this catch only sees failures
            // outside it, such as an empty params array.
            getSearchResultsPage(null, mQuery);
        } catch (Exception e) {
            e.printStackTrace();
            this.Ex = new ExtractorException("Error While getting Youtube Data:" + e.getMessage());
            this.cancel(true);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {

        if (this.Ex != null) {
            this.listener.onExtractionGoesWrong(this.Ex);
        } else {
            // Ex is set only when the first page could not be read, so every other path, including
            // zero matches, reports the collected list.
            this.listener.onExtractionDone(mediaItems);
        }
    }

    public interface SearchListener {
        void onExtractionDone(List<MediaItemModel> items);
        void onExtractionGoesWrong(ExtractorException e);
        void onStart(boolean isOK);
    }
}
