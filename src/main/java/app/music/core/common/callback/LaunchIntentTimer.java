package app.music.core.common.callback;

import android.content.Intent;
import android.os.CountDownTimer;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;

/**
 * The splash's last wait: when it runs out, the next screen starts and the splash closes.
 */
public class LaunchIntentTimer extends CountDownTimer {

    public final SplashActivity activity;
    public final Intent next;

    public LaunchIntentTimer(SplashActivity activity, long millisInFuture, long countDownInterval, Intent next) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.startActivity(next);
        activity.finish();
    }
}
