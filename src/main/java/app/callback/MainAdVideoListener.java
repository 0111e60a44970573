/*
 * AppLovin video playback callback for MainActivity in which the start and end events both have
 * empty bodies, so ad video playback has no effect on the activity.
 */
package app.callback;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanlevan.musicdownloader.app.activity.MainActivity;

public class MainAdVideoListener implements AppLovinAdVideoPlaybackListener{

    public final MainActivity activity;

    public MainAdVideoListener(MainActivity mainActivity) {

        activity = mainActivity;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {


    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {


    }
}
