/*
 * Handles the answer to the app-config request made by the splash screen. A non-null body is
 * passed, along with this callback, to a version lookup for the package, and that lookup decides
 * how the config is stored. An empty body or a failed call writes the bundled defaults to Realm
 * through SplashActivity.insertJsonData, but only until the firstrun_appconf flag is set. After
 * that, the splash moves on either to an IP detail lookup or straight to data preparation and
 * navigation.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.RequestAPI;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfAppCallback implements Callback<ConfApp> {

    /**
     * Shared with VersionCheckCallback and the Realm transactions, which read its appVersionName,
     * confApp and ipInfo through this field.
     */
    public final SplashActivity activity;
    /**
     * Reused for the version lookup, so the second request goes through the same service object as
     * the config request.
     */
    public final RequestAPI api;

    public ConfAppCallback(SplashActivity activity, RequestAPI api) {
        this.activity = activity;
        this.api = api;
    }

    @Override
    public void onResponse(Call<ConfApp> call, Response<ConfApp> response) {
        // The whole response is kept by VersionCheckCallback, so the body can be saved once the
        // version answer arrives; nothing is stored on this branch.
        if (response.body() != null) {
            // Fetch version info before processing app config
            api.getVersionPs(activity.getPackageName())
                    .enqueue(new VersionCheckCallback(this, response));
        } else {
            // Defaults are written only while firstrun_appconf is unset. The config savers set it,
            // so once a config has been saved, later empty answers skip straight to the IP step.
            if (!AppPrefs.getBoolean("firstrun_appconf")) {
                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    SplashActivity.insertJsonData(activity, realm);
                } finally {
                    // Runs in finally so the splash still moves on if writing the defaults throws;
                    // that exception then propagates after this block.
                    if (realm != null) {
                        realm.close();
                    }
                    // A fresh IP detail lookup is made when none is stored, or when the stored
                    // city equals the literal Ohiooo ignoring case; otherwise the stored detail is
                    // used.
                    if (activity.ipInfo == null) {
                        SplashActivity.checkIpDetail(activity);
                    } else {
                        if (activity.ipInfo.getCity() != null && activity.ipInfo.getCity().equalsIgnoreCase("Ohiooo")) {
                            SplashActivity.checkIpDetail(activity);
                        } else {
                            activity.prepareDataAndNavigate();
                        }
                    }
                }
            } else {
                // Same IP choice as above, without writing defaults.
                if (activity.ipInfo == null) {
                    SplashActivity.checkIpDetail(activity);
                } else {
                    if (activity.ipInfo.getCity() != null && activity.ipInfo.getCity().equalsIgnoreCase("Ohiooo")) {
                        SplashActivity.checkIpDetail(activity);
                    } else {
                        activity.prepareDataAndNavigate();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ConfApp> call, Throwable t) {
        // A failed config call takes the same route as an empty body: defaults on first run, then
        // the IP choice.
        if (!AppPrefs.getBoolean("firstrun_appconf")) {
            Realm realm = null;
            try {
                realm = Realm.getDefaultInstance();
                SplashActivity.insertJsonData(activity, realm);
            } finally {
                if (realm != null) {
                    realm.close();
                }
                if (activity.ipInfo == null) {
                    SplashActivity.checkIpDetail(activity);
                } else {
                    if (activity.ipInfo.getCity() != null && activity.ipInfo.getCity().equalsIgnoreCase("Ohiooo")) {
                        SplashActivity.checkIpDetail(activity);
                    } else {
                        activity.prepareDataAndNavigate();
                    }
                }
            }
        } else {
            if (activity.ipInfo == null) {
                SplashActivity.checkIpDetail(activity);
            } else {
                if (activity.ipInfo.getCity() != null && activity.ipInfo.getCity().equalsIgnoreCase("Ohiooo")) {
                    SplashActivity.checkIpDetail(activity);
                } else {
                    activity.prepareDataAndNavigate();
                }
            }
        }
    }
}
