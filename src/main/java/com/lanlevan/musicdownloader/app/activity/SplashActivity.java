/*
 * Splash screen that prepares the app and then opens MainActivity. onCreate sets up notification
 * channels, one-time preferences and the Liked Songs playlist, and reads the stored IP detail and
 * config. It then starts a chain of asynchronous calls: a public IP lookup when needed, the config
 * request (ConfAppCallback, then VersionCheckCallback), an optional IP detail lookup, and
 * prepareDataAndNavigate. That last step either loads bundled data into Realm on a background task
 * or waits briefly; both routes end in reportFirstRun, which sends a run log and opens
 * MainActivity. The public fields are shared state read by the callbacks in this package.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.mp3downloader.lanlevan.download.R;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import app.music.core.common.callback.IpDetailCallback;
import app.music.core.common.callback.LaunchIntentTimer;
import app.callback.SplashConfigCallback;
import app.callback.SplashCountryLoader;
import app.callback.SplashMediaLoader;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import io.realm.Realm;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {
    /**
     * Empty until onCreate reads the package version, and stays empty if that lookup throws. It is
     * sent with the config request and compared with the result of the version lookup.
     */
    public String appVersionName = "";

    public LottieAnimationView animationView;
    /**
     * Config as stored in preferences at launch, or null before any has been stored; the version
     * callback reads its premium flag to choose how a new config is saved.
     */
    public ConfApp confApp;
    /**
     * IP detail as stored in preferences; when it is null, or its city equals Ohiooo, the config
     * callbacks request a fresh lookup.
     */
    public IpResponse ipInfo;
    /**
     * Its size sets how many loader transactions LoadJsonTask runs; each transaction gets an index
     * into it.
     */
    public ArrayList<String> assetFileNames;
    public TextView loadingText;

    static {System.loadLibrary("realm-lib-sok"); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        animationView = findViewById(R.id.animation_view);
        animationView.playAnimation();

        loadingText = findViewById(R.id.tv_loading);
        // Create the notification channel for the playback notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            // Low importance shows playback notifications without sound, and lights and vibration
            // are off as well.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel =
                    new NotificationChannel("music_downloader_playback_channel_mp3juice_jdoe", name, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);

            // Register the channel with the system.
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
        // The other two channels share the same name and description but use default importance.
        // Creating a channel whose id already exists does not change its importance, so doing this
        // on every launch has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel =
                    new NotificationChannel("music_downloader_mp3juice_jdoe", name, importance);
            channel.setDescription(description);
            // Register the channel with the system.
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel =
                    new NotificationChannel("music_downloader_reminder_notification_mp3juice_jdoe", name, importance);
            channel.setDescription(description);
            // Register the channel with the system.
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channel);
        }
        // A new id is made on every launch but stored only when none exists, so the uid sent with
        // lookups and logs stays fixed after the first launch.
        String uid = UUID.randomUUID().toString();
        if (AppPrefs.getString("uid") == null) {
            AppPrefs.putString("uid", uid);
        }

        // Grants 20 coins on the very first launch; is_first_open then blocks any second grant.
        if (!AppPrefs.getBoolean("is_first_open")) {
            AppPrefs.putInt("my_coin", 20);
            AppPrefs.putBoolean("is_first_open", true);
        }

        // ── Create "Liked Songs" as the first playlist, once ──
        if (AppPrefs.getString("create_first_playlist") == null) {
            Realm realm = null;
            try {
                realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        String likedSongsId = UUID.randomUUID().toString();
                        realm.insertOrUpdate(new com.lanlevan.musicdownloader.app.model.PlaylistPost(likedSongsId, "Liked Songs"));
                        // Written last inside the transaction, so if the insert throws the flag
                        // stays unset and creation is tried again on the next launch.
                        AppPrefs.putString("create_first_playlist", likedSongsId);
                    }
                });
            } finally {
                if (realm != null) realm.close();
            }
        }

        try {
            // Flag 0 requests only the basic package info; only versionName is needed here.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName=packageInfo.versionName;
        } catch (Exception e) {
            appVersionName="";
        }
        ipInfo = AppPrefs.getIpResponse();
        confApp = AppPrefs.getConfApp();

        // The StartApp SDK is started only when the stored config enables ads and names STARTAPP,
        // ignoring case, for the second activity. When no config is stored yet, nothing starts
        // here. disableSplash turns off the SDK's own splash ad.
        if (confApp != null && confApp.isAdEnabled()) {
            if (confApp.getAdTypeSecondActivity()!=null) {
                if (confApp.getAdTypeSecondActivity().equalsIgnoreCase("STARTAPP")){
                    StartAppSDK.init(this, getResources().getString(R.string.startapp_app_id), false);
                    StartAppAd.disableSplash();
                }
            }
        }

        if (AppPrefs.getString("public_ip")==null){
            try {
                fetchPublicIp();
            }
            catch (Exception ex){
                AppPrefs.putString("public_ip","1.1.1.1");
                loadAppConf();

            }
        }
        else{
            if (AppPrefs.getString("public_ip").equalsIgnoreCase("1.1.1.1")){
                try {
                    fetchPublicIp();
                }
                catch (Exception ex){
                    AppPrefs.putString("public_ip","1.1.1.1");
                    loadAppConf();

                }
            }
            else {
                loadAppConf();
            }
        }

    }

    /**
     * Inserts bundled media data into Realm off the main thread, one transaction per asset index.
     * It then marks the data as inserted and moves on to reportFirstRun. As an inner class, it
     * holds the activity while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadJsonTask extends AsyncTask<Integer, Integer, String> {
        public final SplashActivity activity = SplashActivity.this;

        /**
         * Exposes the protected publishProgress to callers outside the task; onProgressUpdate does
         * nothing with the values.
         */
        public static void publishProgressTo(LoadJsonTask task, Integer[] values) {
            task.publishProgress(values);
        }

        @Override
        public String doInBackground(Integer... params) {
            // params[0] is the asset count. A Realm instance is opened per index on this worker
            // thread, because Realm instances belong to the thread that opened them; finally
            // closes it even when the loader throws.
            for (int i = 0; i < params[0]; i++) {
                Realm realmInner = Realm.getDefaultInstance();
                try {
                    realmInner.executeTransaction(new SplashMediaLoader(this, i));
                } finally {
                    realmInner.close();
                }
            }
            return "Task Completed.";
        }
        @Override
        public void onPreExecute() {}
        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread once the loop has finished, so later launches take the short
            // path in prepareDataAndNavigate.
            AppPrefs.putBoolean("is_json_already_inserted", true);
            reportFirstRun(SplashActivity.this);
        }
        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Sends the app version to the config endpoint; ConfAppCallback handles the rest of the chain.
     */
    public final void loadAppConf() {
        RequestAPI api = createApi(new Retrofit.Builder());
        api.getConfApp(appVersionName)
                .enqueue(new ConfAppCallback(this, api));
    }

    /**
     * Asks a public IP echo service for the device's address as plain text; no converter is added
     * because the body is read as a raw string. Every outcome below ends in loadConfAfterIp, so
     * the splash does not stop at this step.
     */
    public final void fetchPublicIp() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://api.ipify.org/");
        builder.build().create(RequestAPI.class)
                .getPublicIp()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null) {
                            try {
                                String ipAddress = response.body().string();
                                AppPrefs.putString("public_ip", ipAddress);
                            }
                            catch (IOException e){
                                AppPrefs.putString("public_ip", "1.1.1.1");
                            }
                            finally {
                                // In finally, so the config is requested whether reading the body
                                // succeeded or not.
                                loadConfAfterIp(SplashActivity.this);
                            }
                        } else {
                            AppPrefs.putString("public_ip", "1.1.1.1");
                            loadConfAfterIp(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppPrefs.putString("public_ip", "1.1.1.1");
                        loadConfAfterIp(SplashActivity.this);
                    }
                });
    }

    public static void loadConfAfterIp(SplashActivity activity) {
        activity.loadAppConf();
    }

    /**
     * Until is_json_already_inserted is set, this loads country data once (guarded by its own
     * flag), lists the assets, and lets LoadJsonTask insert the media data. Once the flag is set,
     * it only waits before reportFirstRun.
     */
    public final void prepareDataAndNavigate() {
        if (!AppPrefs.getBoolean("is_json_already_inserted")){
            if(!AppPrefs.getBoolean("is_json_country_already_inserted")){
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new SplashCountryLoader(SplashActivity.this));
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            }
            ArrayList<String> assetPaths = null;
            try {
                ArrayList<String> paths = new ArrayList<>();
                String[] assetNames = prefixAssetPaths(getResources().getAssets().list(""), "");
                String[] moreAssetNames = prefixAssetPaths(getResources().getAssets().list(""), "");
                paths.addAll(Arrays.asList(assetNames));
                paths.addAll(Arrays.asList(moreAssetNames));
                assetPaths = paths;
            } catch (IOException e) {}
            assetFileNames = assetPaths;
            // Only the count is passed; SplashMediaLoader receives each index from 0 to size minus
            // one.
            new LoadJsonTask().execute(assetFileNames.size());
        } else {
            // The 1000 ms interval is longer than the 500 ms total, so no tick is scheduled and
            // onFinish runs after half a second.
            new CountDownTimer(500, 1000) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() { reportFirstRun(SplashActivity.this); }
            }.start();
        }
    }

    /**
     * Looks up details for the stored public IP, sending the uid, package name and app version;
     * IpDetailCallback handles the answer. With no stored IP the lookup is skipped and data
     * preparation starts directly.
     */
    public static void checkIpDetail(SplashActivity activity){
        if (AppPrefs.getString("public_ip") != null) {
            String ipAddress = AppPrefs.getString("public_ip");
            Retrofit.Builder builder = new Retrofit.Builder();
            RequestAPI api = createApi(builder);
            api.getIpDetail(ipAddress, AppPrefs.getString("uid"), activity.getPackageName(), activity.appVersionName)
                    .enqueue(new IpDetailCallback(activity));
        }
        else {
            activity.prepareDataAndNavigate();
        }
    }
    public static void proceedAfterIp(SplashActivity activity) {
        activity.prepareDataAndNavigate();
    }

    /**
     * Runs SplashConfigCallback as a transaction on the caller's Realm; the caller opens and
     * closes that Realm.
     */
    public static void insertJsonData(SplashActivity activity, Realm realm) {
        realm.executeTransaction(new SplashConfigCallback(activity));
    }
    public static void insertCountryData(SplashActivity activity, Realm realm) {
        realm.executeTransaction(new SplashConfigCallback(activity));
    }

    /**
     * Reads the IP detail again from preferences rather than using the ipInfo field loaded in
     * onCreate. first_run_app sets the log status: NEW for the first report, EXIST afterwards.
     */
    public static void reportFirstRun(SplashActivity activity) {
        IpResponse ipInfo = AppPrefs.getIpResponse();
        if (ipInfo == null) startMainActivity(activity); // no IP detail stored: no run log to send, go on
        // The flag is set before the log is sent, so even if the send fails the first run counts
        // and later launches report EXIST.
        if (!AppPrefs.getBoolean("first_run_app")) {
            AppPrefs.putBoolean("first_run_app", true);
            try {
                if (ipInfo != null) {
                    activity.sendRunLog(ipInfo, "NEW");
                }
            } catch (Exception ignored) {}
        } else {
            try {
                activity.sendRunLog(ipInfo, "EXIST");
            } catch (Exception ignore) {}
        }
    }

    /**
     * Sets is_json_already_inserted, turns the launch action into a shortcut extra, and hands the
     * intent to a LaunchIntentTimer built with 3000 and 1000.
     */
    public static void startMainActivity(SplashActivity activity) {
        AppPrefs.putBoolean("is_json_already_inserted", true);
        Intent mainActivity = new Intent(activity, MainActivity.class);
        // Only these three actions add an extra. Because equals is called on the constant, a null
        // or other action is handled and simply opens MainActivity with no extra.
        if ("com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_SEARCH_SHORTCUT".equals(activity.getIntent().getAction())) {
            mainActivity.putExtra("searchShortcut", true);
        } else if ("com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_TRENDING_SHORTCUT".equals(activity.getIntent().getAction())) {
            mainActivity.putExtra("trendingShortcut", true);
        } else if ("com.lanlevan.musicdownloader.app.activity.SplashActivity.ACTION_RADIO_SHORTCUT".equals(activity.getIntent().getAction())) {
            mainActivity.putExtra("radioShortcut", true);
        }
        new LaunchIntentTimer(activity, 3000, 1000, mainActivity).start();
    }

    /**
     * Posts a run log with the uid, the IP detail's name, package and version, and the NEW or
     * EXIST status; success and failure both open MainActivity. With null ipInfo nothing is sent,
     * and nothing opens from here.
     */
    public final void sendRunLog(IpResponse ipInfo, String status) {
        if (ipInfo != null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            RequestAPI api = createApi(builder);
            api.getLogs(AppPrefs.getString("uid"),
                            ipInfo.getName(),
                            ipInfo.getPackageName(),
                            ipInfo.getAppVersion(),
                            status)
                    .enqueue(new Callback<ResponseLogs>() {
                        @Override
                        public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
                            startMainActivity(SplashActivity.this);
                        }

                        @Override
                        public void onFailure(Call<ResponseLogs> call, Throwable t) {
                            startMainActivity(SplashActivity.this);
                        }
                    });
        }
    }
    /**
     * Returns a new array with the prefix put before each name, e.g. prefix data/ and name a.json
     * give data/a.json; an empty prefix keeps the names as they are.
     */
    public String[] prefixAssetPaths(String[] paths, String prefix) {
        String[] prefixedPaths = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            prefixedPaths[i] = prefix + paths[i];
        }
        return prefixedPaths;
    }

    // Finishes the given builder for the app's own API and creates the service.
    private static RequestAPI createApi(Retrofit.Builder builder) {
        // The Gson converter turns the JSON answers of these endpoints into the model classes
        // named in RequestAPI.
        return builder.baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestAPI.class);
    }

}
