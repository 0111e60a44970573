/*
 * Declares the HTTP endpoints the app calls through Retrofit: each method describes one request,
 * built from its path annotation and its query, path, body or part arguments, and returns a Call
 * that sends nothing until the caller runs execute or enqueue. Most paths sit under api/allen, and
 * most methods send the same identifying values (uniqueId, packageName, appVersion, and for
 * content lookups also ip, country and key), so callers pass the same device and app values again
 * and again. Relative paths resolve against the Retrofit base URL. Paths beginning with "/"
 * resolve against the host root instead, dropping any path the base URL carries. Typed results
 * come from the converter installed on the Retrofit builder, while ResponseBody results are handed
 * back raw.
 */
package com.lanlevan.musicdownloader.app.api;

import com.lanlevan.musicdownloader.app.model.AlbumsResponse;
import com.lanlevan.musicdownloader.app.model.ExploreResponse;
import com.lanlevan.musicdownloader.app.model.LyricResponse;
import com.lanlevan.musicdownloader.app.model.SearchResponse;
import com.lanlevan.musicdownloader.app.model.SongResponse;
import com.lanlevan.musicdownloader.app.model.SongsResponse;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds a proxy from these annotations, so the interface has no implementation of its
 * own; Retrofit.Builder rejects a base URL that does not end in "/", which the relative paths
 * below rely on. Each returned Call runs once, so a retry needs call.clone().
 */
public interface RequestAPI {
    /**
     * Every purchase field goes into the URL of a GET rather than a body. Primitive arguments are
     * written as strings, e.g. getPurchaseState 1 becomes getPurchaseState=1 and isAcknowledged
     * false becomes isAcknowledged=false. A null String argument leaves its parameter out of the
     * query entirely rather than sending it empty.
     */
    @GET("api/allen/logsPremium")
    Call<ResponseLogs> getLogsPremium(@Query("uniqueId") String uniqueId, @Query("name") String name,
                                      @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                      @Query("message") String message, @Query("getSku") String getSku,
                                      @Query("isAcknowledged") boolean isAcknowledged, @Query("getOrderId") String getOrderId,
                                      @Query("getPurchaseTime") long getPurchaseTime, @Query("getPurchaseToken") String getPurchaseToken,
                                      @Query("getPurchaseState") int getPurchaseState, @Query("getSignature") String getSignature);

    /**
     * Carries the same identity fields as getLogsPremium without any purchase data. The message
     * text is percent-encoded, so characters such as & or = cannot split it into extra parameters.
     */
    @GET("api/allen/logs")
    Call<ResponseLogs> getLogs(@Query("uniqueId") String uniqueId, @Query("name") String name,
                               @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                               @Query("message") String message);

    /**
     * Differs from getLogs only by the extra email parameter and the feedback path; both the email
     * and the free-text message travel in the query string.
     */
    @GET("api/allen/feedback")
    Call<ResponseLogs> getFeedback(@Query("uniqueId") String uniqueId, @Query("name") String name, @Query("email") String email,
                                   @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                   @Query("message") String message);

    /**
     * Reports a search term q alongside the caller's identity fields, with no response data beyond
     * ResponseLogs.
     */
    @GET("api/allen/logsSearch")
    Call<ResponseLogs> getLogsSearch(@Query("q") String q,
                                     @Query("uniqueId") String uniqueId, @Query("packageName") String packageName,
                                     @Query("appVersion") String appVersion);

    /**
     * encoded = false is already Retrofit's default, so params is percent-encoded as one value. A
     * caller that pre-encodes it gets double encoding, e.g. %20 becomes %2520 in the URL.
     */
    @GET("api/allen/logsDownload")
    Call<ResponseLogs> getLogsDownload(@Query(value = "params", encoded = false) String params);

    /**
     * Follows the same single-parameter encoding rule as getLogsDownload; only the path differs.
     */
    @GET("api/allen/logsPlay")
    Call<ResponseLogs> getLogsPlay(@Query(value = "params", encoded = false) String params);

    /**
     * The whole map is handed to the builder's converter, so the body format and how each Object
     * value is serialized depend on that converter. Retrofit rejects a null body argument before
     * sending.
     */
    @POST("api/allen/logsLyric")
    Call<ResponseLogs> postLyric(@Body HashMap<String, Object> userdata);

    /**
     * Takes seven query values; key is sent unchanged as a plain query parameter, and any null
     * among them is simply omitted from the URL.
     */
    @GET("api/allen/song")
    Call<SongResponse> getSong(@Query("q") String q, @Query("ip") String ip,
                               @Query("uniqueId") String uniqueId, @Query("packageName") String packageName,
                               @Query("appVersion") String appVersion, @Query("country") String country,
                               @Query("key") String key);

    /**
     * Has the same parameter list as getSong and differs only in path and in parsing the reply as
     * LyricResponse.
     */
    @GET("api/allen/lyric")
    Call<LyricResponse> getLyric(@Query("q") String q, @Query("ip") String ip,
                                 @Query("uniqueId") String uniqueId, @Query("packageName") String packageName,
                                 @Query("appVersion") String appVersion, @Query("country") String country,
                                 @Query("key") String key);

    /**
     * The nine search methods, from search through search9, share one signature and all parse
     * SearchResponse. Only the path differs, so a caller picks a search endpoint by picking the
     * method.
     */
    @GET("api/allen/search")
    Call<SearchResponse> getSearchFile(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                       @Query("packageName") String packageName,
                                       @Query("appVersion") String appVersion);

    @GET("api/allen/search2")
    Call<SearchResponse> getSearchFile2(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    @GET("api/allen/search3")
    Call<SearchResponse> getSearchFile3(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    @GET("api/allen/search4")
    Call<SearchResponse> getSearchFile4(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    @GET("api/allen/search5")
    Call<SearchResponse> getSearchFile5(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    @GET("api/allen/search6")
    Call<SearchResponse> getSearchFile6(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    @GET("api/allen/search7")
    Call<SearchResponse> getSearchFile7(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    @GET("api/allen/search8")
    Call<SearchResponse> getSearchFile8(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    @GET("api/allen/search9")
    Call<SearchResponse> getSearchFile9(@Query("q") String q, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName,
                                        @Query("appVersion") String appVersion);

    /**
     * The three playlist methods take the same eight parameters and all parse SongsResponse. Only
     * the path suffix differs, so switching between them needs no change to the arguments.
     */
    @GET("api/allen/playlistjx")
    Call<SongsResponse> getPlaylistSongsJx(@Query("title") String title,
                                           @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                           @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                           @Query("country") String country,
                                           @Query("key") String key);

    @GET("api/allen/playlistsp")
    Call<SongsResponse> getPlaylistSongsSP(@Query("title") String title,
                                           @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                           @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                           @Query("country") String country,
                                           @Query("key") String key);

    @GET("api/allen/playlistaz")
    Call<SongsResponse> getPlaylistSongsAZ(@Query("title") String title,
                                           @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                           @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                           @Query("country") String country,
                                           @Query("key") String key);

    /**
     * Unlike the two artist song methods that follow, this artist lookup parses ExploreResponse,
     * so its reply is read with a different model type.
     */
    @GET("api/allen/artistjx")
    Call<ExploreResponse> getArtistJX(@Query("title") String title,
                                      @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                      @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                      @Query("country") String country,
                                      @Query("key") String key);

    /**
     * Uses the same arguments as getArtistJX but parses the reply as a song list.
     */
    @GET("api/allen/artisttopsongsjx")
    Call<SongsResponse> getArtistTopSongsJX(@Query("title") String title,
                                            @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                            @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                            @Query("country") String country,
                                            @Query("key") String key);

    @GET("api/allen/artistallsongsjx")
    Call<SongsResponse> getArtistAllSongsJX(@Query("title") String title,
                                            @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                            @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                            @Query("country") String country,
                                            @Query("key") String key);

    @GET("api/allen/albumjx")
    Call<SongsResponse> getAlbumSongsJX(@Query("title") String title,
                                        @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                        @Query("country") String country,
                                        @Query("key") String key);

    @GET("api/allen/chartjx")
    Call<SongsResponse> getChartSongsJx(@Query("title") String title,
                                        @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                        @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                        @Query("country") String country,
                                        @Query("key") String key);

    /**
     * The three genre playlist methods parse ExploreResponse, not SongsResponse, even though they
     * take the same eight arguments as the playlist song methods.
     */
    @GET("api/allen/genrejx")
    Call<ExploreResponse> getGenrePlaylistsJX(@Query("title") String title,
                                              @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                              @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                              @Query("country") String country,
                                              @Query("key") String key);

    @GET("api/allen/genresp")
    Call<ExploreResponse> getGenrePlaylistsSP(@Query("title") String title,
                                              @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                              @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                              @Query("country") String country,
                                              @Query("key") String key);

    @GET("api/allen/genreaz")
    Call<ExploreResponse> getGenrePlaylistsAZ(@Query("title") String title,
                                              @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                              @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                              @Query("country") String country,
                                              @Query("key") String key);


    /**
     * This is the only method that parses AlbumsResponse.
     */
    @GET("api/allen/albumsjx")
    Call<AlbumsResponse> getAlbumPlaylistsJX(@Query("title") String title,
                                              @Query("id") String id, @Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                              @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                              @Query("country") String country,
                                              @Query("key") String key);

    /**
     * Category and genre list methods take no title or id, only the caller's six identity and
     * location values.
     */
    @GET("api/allen/artistsjx")
    Call<ExploreResponse> getArtistsCategoryJX(@Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                               @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                               @Query("country") String country,
                                               @Query("key") String key);

    @GET("api/allen/genresjx")
    Call<ExploreResponse> getGenresJX(@Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                      @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                      @Query("country") String country,
                                      @Query("key") String key);

    @GET("api/allen/genressp")
    Call<ExploreResponse> getGenresSP(@Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                      @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                      @Query("country") String country,
                                      @Query("key") String key);

    @GET("api/allen/genresaz")
    Call<ExploreResponse> getGenresAZ(@Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                      @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                      @Query("country") String country,
                                      @Query("key") String key);

    @GET("api/allen/chartsjx")
    Call<ExploreResponse> getChartsCategoryJx(@Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                              @Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                              @Query("country") String country,
                                              @Query("key") String key);

    /**
     * The Java parameter is named country, but it is sent under the query name id, so a call
     * yields trendingRegion?id=<value>.
     */
    @GET("api/allen/trendingRegion")
    Call<SearchResponse> getTrendingByCountry(@Query("id") String country);

    /**
     * Needs only the ip value, with none of the identity fields the other content lookups send.
     */
    @GET("api/allen/trending")
    Call<SearchResponse> getTrending(@Query("ip") String ip);

    @GET("api/allen/recommendation")
    Call<SearchResponse> getRecommendation(@Query("mediaId") String mediaId);

    /**
     * Sends no ip, uniqueId or country, just the app fields and key.
     */
    @GET("api/allen/station")
    Call<SongsResponse> getRadioStation(@Query("packageName") String packageName, @Query("appVersion") String appVersion,
                                        @Query("key") String key);

    @GET("api/allen/versionPs")
    Call<VersionResponse> getVersionPs(@Query("packageName") String packageName);

    /**
     * Parses IpResponse from the same four values most log calls send.
     */
    @GET("api/allen/getIp")
    Call<IpResponse> getIpDetail(@Query("ip") String ip, @Query("uniqueId") String uniqueId,
                                 @Query("packageName") String packageName, @Query("appVersion") String appVersion);

    /**
     * The leading "/" points at the root of the base URL's host. The raw ResponseBody must be read
     * and closed by the caller.
     */
    @GET("/")
    Call<ResponseBody> getPublicIp();

    /**
     * encoded = true puts query into the path exactly as given, so characters such as "/" are not
     * escaped and the caller must encode the value first; for example "x/y" would add a path
     * segment.
     */
    @GET("song/3112425527-{query}/")
    Call<ResponseBody> getRidl(@Path(value = "query", encoded = true) String query);

    /**
     * Looks up configuration by versionName alone, with no device identifiers attached.
     */
    @GET("api/allen/confAppYul")
    Call<ConfApp> getConfApp(@Query("versionName") String versionName);

    /**
     * Each map entry becomes one multipart part named by its key, using that RequestBody's content
     * type. token is placed into the path unescaped, and the leading "/" makes the path start at
     * the host root.
     */
    @Multipart
    @POST("/bot{token}/sendMessage")
    Call<ResponseBody> sendMessage(@PartMap Map<String, RequestBody> partMap, @Path(value = "token", encoded = true) String token);

    /**
     * q is percent-encoded normally, while filter is inserted as given and must already be
     * encoded; page is written as its decimal string.
     */
    @GET("results")
    Call<ResponseBody> getTub(@Query("search_query") String q, @Query("page") int page, @Query(value = "sp", encoded = true) String filter);
}
