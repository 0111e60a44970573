/*
 * Used from VersionCheckCallback.onFailure. It saves the received config and sets
 * firstrun_appconf. When the activity's stored config is premium, main search and the premium flag
 * are kept and the forced dialog is turned off first, so the stored premium state survives a fresh
 * server config.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.api.ConfApp;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import io.realm.Realm;

public class PremiumCheckConfSaverAlt implements Realm.Transaction {

    public final VersionCheckCallback versionCheckCallback;

    public PremiumCheckConfSaverAlt(VersionCheckCallback versionCheckCallback) {
        this.versionCheckCallback = versionCheckCallback;
    }

    @Override
    public void execute(Realm realm) {
        // Body is non-null here, since the version check only exists for a non-null config body.
        ConfApp confApp = (ConfApp) versionCheckCallback.confResponse.body();
        if (versionCheckCallback.confAppCallback.activity.confApp != null && versionCheckCallback.confAppCallback.activity.confApp.isPremiumUser()) {
            confApp.setMainSearch(true);
            confApp.setForce_dialog(false);
            confApp.setPremiumUser(versionCheckCallback.confAppCallback.activity.confApp.isPremiumUser());
        }
        realm.insertOrUpdate(confApp);
        AppPrefs.putBoolean("firstrun_appconf", true);
    }
}
