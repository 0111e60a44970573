/*
 * Declares one Retrofit GET for suggestions, sending client as output, dataSource as ds and query
 * as q, parsed into SearchSuggestionsResponse.
 */
package com.lanlevan.musicdownloader.app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchSuggestionsApi {
    @GET("complete/search")
    Call<SearchSuggestionsResponse> getSuggestions(@Query("output") String client,
                                                   @Query("ds") String dataSource,
                                                   @Query("q") String query);
}
