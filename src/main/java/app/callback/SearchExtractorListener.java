/*
 * Search callback that turns extractor results for query into MediaItem rows in
 * SearchActivity.server1Results and shows them. When extraction succeeds, each result gets a track
 * URL built on the client. When it fails, the same query goes to the RequestAPI search endpoint
 * through Retrofit, and its results are merged in, skipping entries already present by equals.
 * Both paths show results through showServer1Results and report problems with toasts.
 */
package app.callback;

import android.widget.Toast;

import app.outline.ApiServiceFactory;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.search.SearchExtractor;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.MediaItemModel;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchExtractorListener implements SearchExtractor.SearchListener {

    public final String query;
    public final SearchActivity activity;

    public SearchExtractorListener(SearchActivity searchActivity, String searchQuery) {

        activity = searchActivity;
        query = searchQuery;

    }


    @Override
    public void onStart(boolean isOK) {


    }

    @Override
    public void onExtractionDone(List<MediaItemModel> list) {

        // Results are appended to earlier entries, and this path makes no duplicate check.
        for (MediaItemModel mediaItemModel : list) {

            // The track URL joins the string from decryptKdJirj, the media id, the URL-encoded
            // title and the encoded ip info; without ip info it has no ip part, as in the fallback.
            MediaItem item = new MediaItem(mediaItemModel.getArtist() ,mediaItemModel.getImageUrl(), mediaItemModel.getMediaId(), mediaItemModel.getTitle(), JdkmdenJav.decryptKdJirj() + "trackUrl?mediaId=" + mediaItemModel.getMediaId() + "&title=" + AccountUtil.encode(mediaItemModel.getTitle()) + (activity.ipInfo != null ? activity.ipInfo.getURLEncoded() : ""), mediaItemModel.isFastDl(), mediaItemModel.getDownloadLinkFast());

            activity.server1Results.add(item);


        }

        // Results are shown before the search is logged, and logSearch receives ipInfo even when
        // it is null.
        activity.showServer1Results();

        SearchActivity.logSearch(activity.ipInfo, query);

    }

    @Override
    public void onExtractionGoesWrong(ExtractorException ex) {

        // A fresh Retrofit builder is passed to the factory on each failure, so the service is
        // built for every fallback call.
        RequestAPI requestAPI=ApiServiceFactory.createService(new Retrofit.Builder(), RequestAPI.class);


        // The request carries the query, the stored uid preference, and the activity's package
        // name and version.
        Call<SearchResponse> call=requestAPI.getSearchFile(query, AppPrefs.getString("uid"), activity.packageName, activity.appVersion);


        // enqueue runs the request off the calling thread. Retrofit on Android delivers onResponse
        // and onFailure on the main thread, which the toasts and list updates need.
        call.enqueue(new Callback<SearchResponse>() {

            @Override

            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                if(response.body()!=null) {


                    for (MediaItem mediaItem : response.body().getResults()) {

                        if (activity.ipInfo != null) {

                            // With ip info, the track URL comes from getTrackUrl(ipInfo); in
                            // either branch, the item is flagged for fast download.
                            MediaItem newItem =  new MediaItem(mediaItem.getArtist() ,mediaItem.getImageUrl(), mediaItem.getMediaId(), mediaItem.getTitle(), mediaItem.getTrackUrl(activity.ipInfo));

                            newItem.setFastDl(true);

                            // contains relies on MediaItem.equals, so that method decides what
                            // counts as a duplicate.
                            if (!activity.server1Results.contains(newItem)) {

                                activity.server1Results.add(newItem);

                            }


                        } else {

                            MediaItem item =  new MediaItem(mediaItem.getArtist() ,mediaItem.getImageUrl(), mediaItem.getMediaId(), mediaItem.getTitle(), mediaItem.getTrackUrl());

                            item.setFastDl(true);

                            if (!activity.server1Results.contains(item)) {

                                activity.server1Results.add(item);

                            }


                        }


                    }

                    // The toast depends on the server's result count, not on how many items were
                    // newly added, so a response made only of duplicates still shows the list.
                    if(response.body().getResults().size()>0){

                        activity.showServer1Results();


                    }else{

                        Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();


                    }


                } else {

                    try {

                        Toast.makeText(activity, "No data, try again!", Toast.LENGTH_SHORT).show();

                    } catch (Exception e_s) {


                    }



                }


            }

            @Override

            public void onFailure(Call<SearchResponse> call, Throwable t) {

                try {

                    Toast.makeText(activity, "No data, try again!: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                } catch (Exception e_s) {


                }


                try {

                    // Shows whatever results are already in the list even though the request
                    // failed; an exception there is ignored.
                    activity.showServer1Results();

                } catch (Exception e2) {


                }



            }


        });


    }
}
