package app.callback;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.model.Country;

import io.realm.Realm;

public class SplashCountryLoader implements Realm.Transaction {

    public final SplashActivity activity;

    public SplashCountryLoader(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Realm realm) {
        try {
            // The inserted flag is set only after the call above returns. If opening the asset or
            // realm.createOrUpdateAllFromJson throws, the flag stays unset.
            realm.createOrUpdateAllFromJson(Country.class, this.activity.getAssets().open("countries.json"));
            AppPrefs.putBoolean("is_json_country_already_inserted", true);
        } catch (Exception e) {}
    }
}
