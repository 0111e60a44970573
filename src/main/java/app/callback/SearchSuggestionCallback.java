/*
 * Retrofit callback that turns suggestion results for the typed query into a two-column cursor for
 * the search suggestions adapter. It closes the cursor that the new one replaces.
 */
package app.callback;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchSuggestionCallback implements Callback<SearchSuggestionsResponse> {

    public final SearchActivity activity;
    public final String query;

    public SearchSuggestionCallback(SearchActivity searchActivity, String typedQuery) {

        activity = searchActivity;
        query = typedQuery;

    }


    public void onResponse(Call<SearchSuggestionsResponse> call, Response<SearchSuggestionsResponse> response) {

        // Any exception, such as a null suggestions array, is swallowed and leaves the old cursor
        // in place.
        try {

            String[] items;

            // A null response.body() yields an empty array, so the cursor ends up with no rows.
            if (response.body() != null) {

                items = response.body().getSuggestions();

            } else {

                items = new String[]{};
            }

            // The _id column is the suggestion's index in the server array, so ids skip numbers
            // where entries are filtered out. For example, suggestions abc, xyz, abd with query ab
            // give rows 0 and 2.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "itemName"});

            // Keeps only suggestions that start with the typed query
            for (int i = 0; i < items.length; i++) {

                if (items[i].toLowerCase().startsWith(query.toLowerCase())) {

                    matrixCursor.addRow(new Object[]{i, items[i]});

                }

            }

            // swapCursor returns the previous cursor without closing it, so it is closed here.
            Cursor cursor = activity.suggestionsAdapter.swapCursor(matrixCursor);

            if (cursor != null) {
                cursor.close();
            }



        } catch (Exception e) {

        }



    }

    public void onFailure(Call<SearchSuggestionsResponse> call, Throwable t) {

        try {

            Toast.makeText(activity, "Unable to fetch data..", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

        }


    }
}
