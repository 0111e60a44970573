/*
 * Chrome client for the lyric WebView that passes the page's JavaScript console messages to the
 * app log. Progress updates go straight to the base class.
 */
package app.callback;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class LyricWebChromeClient extends WebChromeClient {

    public final LyricActivity activity;

    public LyricWebChromeClient(LyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Returning true marks each console message as handled by this client.
     */
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        LogUtils.log("Console browser: " + cmsg.message());
        return true;
    }

}
