/*
 * Retrofit callback for sending feedback from the main screen that reports the outcome as a short
 * toast. A response with a non-2xx status shows the same failure message as a network error, and
 * the ResponseLogs body is never read.
 */
package app.callback;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackResponseCallback implements Callback<ResponseLogs> {

    public final MainActivity activity;

    public FeedbackResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
        Toast.makeText(activity, response.isSuccessful() ? "Success sending a Feedback" : "Failed sending a Feedback", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<ResponseLogs> call, Throwable t) {
        Toast.makeText(activity, "Failed sending a Feedback", Toast.LENGTH_SHORT).show();
    }

}
