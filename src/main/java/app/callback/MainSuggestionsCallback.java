/*
 * Turns a Retrofit suggestions response into a two-column cursor for the main screen's suggestion
 * adapter. The query is fixed at construction, so each answer is filtered against the text it was
 * requested for.
 */
package app.callback;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.SearchSuggestionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the main screen's suggestion list for one typed query (as SearchSuggestionCallback does for
 * the search screen): the suggestions that start with the query, in column "itemName".
 */
public class MainSuggestionsCallback implements Callback<SearchSuggestionsResponse> {

    public final MainActivity activity;
    public final String query;

    public MainSuggestionsCallback(MainActivity mainActivity, String typedQuery) {
        activity = mainActivity;
        query = typedQuery;
    }

    @Override
    public void onResponse(Call<SearchSuggestionsResponse> call, Response<SearchSuggestionsResponse> response) {
        try {
            // A missing body counts as no suggestions and yields an empty cursor, which clears the
            // list.
            String[] items = response.body() != null ? response.body().getSuggestions() : new String[]{};
            // _id is the id column that CursorAdapter needs.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "itemName"});
            for (int i = 0; i < items.length; i++) {
                // Case-insensitive prefix match: query "ab" over ["abc", "xab", "ABD"] keeps ids 0
                // and 2, so _id keeps the server's index and may skip numbers.
                if (items[i].toLowerCase().startsWith(query.toLowerCase())) {
                    matrixCursor.addRow(new Object[]{i, items[i]});
                }
            }
            // swapCursor returns the old cursor without closing it, so it is closed here.
            Cursor cursor = activity.suggestionsAdapter.swapCursor(matrixCursor);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(Call<SearchSuggestionsResponse> call, Throwable t) {
        try {
            // Failure only shows a toast; the list keeps its last suggestions.
            Toast.makeText(activity, "Unable to fetch data..", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
