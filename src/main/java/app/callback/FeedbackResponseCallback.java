package app.callback;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;

public class FeedbackResponseCallback implements k.d_2<ResponseLogs> {

    public final MainActivity activity;

    public FeedbackResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(k.b<ResponseLogs> call, k.x<ResponseLogs> response) {
        Toast.makeText(activity, "Success sending a Feedback", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(k.b<ResponseLogs> call, Throwable t) {
        Toast.makeText(activity, "Failed sending a Feedback", Toast.LENGTH_SHORT).show();
    }

}
