/*
 * Second step of the config fetch: receives the version lookup and decides how the config body
 * kept from ConfAppCallback goes into Realm. If the config's forUpdated flag is set and the found
 * version equals the running one, the config is saved only for a premium user and the bundled
 * defaults are written otherwise. Any other found version saves it through PremiumCheckConfSaver,
 * which keeps premium settings. An empty answer goes to onFailure, which saves it the same way
 * through PremiumCheckConfSaverAlt. Every path then makes the same IP choice as ConfAppCallback.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.model.VersionResponse;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCheckCallback implements Callback<VersionResponse> {

    /**
     * Gives access to the splash activity, whose appVersionName, confApp and ipInfo drive each
     * choice here.
     */
    public final ConfAppCallback confAppCallback;
    /**
     * Raw Response of the config call; its body is cast to ConfApp where it is read, and is
     * non-null because ConfAppCallback builds this callback only for a non-null body.
     */
    public final Response confResponse;

    public VersionCheckCallback(ConfAppCallback confAppCallback, Response confResponse) {
        this.confAppCallback = confAppCallback;
        this.confResponse = confResponse;
    }

    @Override
    public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
        if (response.body() != null) {
            if (response.body().getVersion() != null) {
                // Both must hold: the config's forUpdated flag is set, and the looked-up version
                // equals appVersionName ignoring case. Otherwise the config is saved with any
                // premium settings kept.
                if (((ConfApp) confResponse.body()).isForUpdated() && confAppCallback.activity.appVersionName.equalsIgnoreCase(response.body().getVersion())) {
                    Realm realm = null;
                    try {
                        realm = Realm.getDefaultInstance();
                        // Only a stored premium config makes the received one be saved on this
                        // branch; for everyone else the bundled defaults are written instead.
                        if (confAppCallback.activity.confApp != null && confAppCallback.activity.confApp.isPremiumUser()) {
                            realm.executeTransaction(new PremiumConfSaver(this));
                        } else {
                            SplashActivity.insertJsonData(confAppCallback.activity, realm);
                        }
                    } catch (Exception e) {
                        SplashActivity.insertJsonData(confAppCallback.activity, realm);
                    } finally {
                        // Realm is closed before the IP step, which may start another network call
                        // or the data loading.
                        if (realm != null) {
                            realm.close();
                        }
                        // Lookup when no IP detail is stored or its city equals Ohiooo ignoring
                        // case; otherwise prepare data and navigate.
                        if (confAppCallback.activity.ipInfo == null) {
                            SplashActivity.checkIpDetail(confAppCallback.activity);
                        } else {
                            if (confAppCallback.activity.ipInfo.getCity() != null && confAppCallback.activity.ipInfo.getCity().equalsIgnoreCase("Ohiooo")) {
                                SplashActivity.checkIpDetail(confAppCallback.activity);
                            } else {
                                confAppCallback.activity.prepareDataAndNavigate();
                            }
                        }
                    }
                } else {
                    Realm realm = null;
                    try {
                        realm = Realm.getDefaultInstance();
                        // Saves the received config, keeping the premium settings when the stored
                        // config is premium, and sets firstrun_appconf.
                        realm.executeTransaction(new PremiumCheckConfSaver(this));
                    } catch (Exception e) {
                        SplashActivity.insertJsonData(confAppCallback.activity, realm);
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                        if (confAppCallback.activity.ipInfo == null) {
                            SplashActivity.checkIpDetail(confAppCallback.activity);
                        } else {
                            if (confAppCallback.activity.ipInfo.getCity() != null && confAppCallback.activity.ipInfo.getCity().equalsIgnoreCase("Ohiooo")) {
                                SplashActivity.checkIpDetail(confAppCallback.activity);
                            } else {
                                confAppCallback.activity.prepareDataAndNavigate();
                            }
                        }
                    }
                }
            } else {
                // No version to compare (here or below: an error status or an empty answer): the
                // config is stored and the splash goes on as when the check fails.
                onFailure(call, null);
            }
        } else {
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<VersionResponse> call, Throwable t) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Saves the received config the same way as the non-matching branch of onResponse.
            realm.executeTransaction(new PremiumCheckConfSaverAlt(this));
        } catch (Exception e) {
            SplashActivity.insertJsonData(confAppCallback.activity, realm);
        } finally {
            if (realm != null) {
                realm.close();
            }
            // Same IP choice as in onResponse, so a failed lookup still ends in navigation.
            if (confAppCallback.activity.ipInfo == null) {
                SplashActivity.checkIpDetail(confAppCallback.activity);
            } else {
                if (confAppCallback.activity.ipInfo.getCity() != null && confAppCallback.activity.ipInfo.getCity().equalsIgnoreCase("Ohiooo")) {
                    SplashActivity.checkIpDetail(confAppCallback.activity);
                } else {
                    confAppCallback.activity.prepareDataAndNavigate();
                }
            }
        }
    }
}
