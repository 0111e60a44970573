/*
 * Receives the reply to the premium purchase log call and writes a fixed line for success or
 * failure; the body and the error are not read.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the premium purchase log (logsPremium): only logged.
 */
public class MainPremiumLogCallback implements Callback<ResponseLogs> {

    public final MainActivity activity;

    public MainPremiumLogCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
        // Any HTTP reply, error statuses included, lands here, since Retrofit calls onFailure only
        // for network or conversion failures.
        LogUtils.log("Premium purchase logged..");
    }

    @Override
    public void onFailure(Call<ResponseLogs> call, Throwable t) {
        LogUtils.log("Premium purchase log failed..");
    }
}
