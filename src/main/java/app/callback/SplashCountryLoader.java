package app.callback;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.lanlevan.musicdownloader.app.helper.AppPrefs;
import com.lanlevan.musicdownloader.app.model.Country;

public class SplashCountryLoader implements f.a.y.a {

    public final SplashActivity activity;

    public SplashCountryLoader(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f.a.y realm) {
        try {
            // The inserted flag is set only after the call above returns. If opening the asset or
            // realm.b throws, the flag stays unset.
            realm.b(Country.class, this.activity.getAssets().open("countries.json"));
            AppPrefs.setBoolean("is_json_country_already_inserted", true);
        } catch (Exception e) {}
    }
}
