package app.music.core.common.callback;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the IP detail lookup (getIp): the IpResponse is stored for every screen
 * (AppPrefs.getIpResponse); with or without it the splash goes on to the data step.
 */
public class IpDetailCallback implements Callback<IpResponse> {

    public final SplashActivity activity;

    public IpDetailCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IpResponse> call, Response<IpResponse> response) {
        if (response.body() != null) {
            AppPrefs.saveIpResponse(response.body());
        }
        SplashActivity.proceedAfterIp(activity);
    }

    @Override
    public void onFailure(Call<IpResponse> call, Throwable t) {
        SplashActivity.proceedAfterIp(activity);
    }
}
