package app.callback;

import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.VersionResponse;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store version for an owned test purchase (MainBillingListener), handled as MainActivity's own
 * version answer after acknowledging one: a store version other than the installed one grants
 * premium (code 99); the same version is refused.
 */
public class MainVersionCallback implements Callback<VersionResponse> {

    public final MainActivity activity;

    public MainVersionCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
        if (response.body() != null && response.body().getVersion() != null) {
            if (!activity.appVersion.equalsIgnoreCase(response.body().getVersion())) {
                AppPrefs.putBoolean("premium_user_remove_ads", true);
                MainActivity.applyPremiumReward(activity, 99);
            } else {
                Toast.makeText(activity, "Sorry! This operation is not allowed. Try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<VersionResponse> call, Throwable t) {
    }
}
