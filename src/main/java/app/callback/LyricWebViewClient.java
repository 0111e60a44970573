/*
 * WebView client for the lyric screen. After a page finishes loading, it injects a script that
 * gathers lyric lines from the page. The script reports back through the JavaScript object
 * Downloader, either with the gathered text or through lyricIsNotFound. The other overrides only
 * log or defer to the base class.
 */
package app.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;

public class LyricWebViewClient extends WebViewClient {

    public final LyricActivity activity;

    public LyricWebViewClient(LyricActivity activity) {
        this.activity = activity;
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    public void onPageFinished(WebView view, String url) {
        // The loaded WebView is kept on the activity, so later calls there reach the same page the
        // script runs in.
        activity.webView = view;
        // The script assigns its function to window.onload and calls it at once through the
        // trailing (), so it runs without waiting for a load event.
        LogUtils.log("Load page finished..");
        // lyricIsNotFound is called once: when no element has a non-empty data-lyricid, when no
        // lines are collected, or on any script error. Each line gets a newline after it, e.g.
        // spans "a" and "b" give "a\nb\n".
        view.loadUrl("javascript:( window.onload=function() {"

                + "try { var fixLyric = '';"

                + "var lyricElem = document.querySelector('div[data-lyricid]:not([data-lyricid=\"\"])');"
                + "console.log('Lyric Elem: '+lyricElem); "

                + "if(lyricElem == null) {"
                + "Downloader.lyricIsNotFound(); return;"
                + "}"

                + "var lyricElems = lyricElem.querySelectorAll('span[jsname=\"YS01Ge\"]');"

                + "lyricElems.forEach(lyricElement => { fixLyric = fixLyric + lyricElement.textContent + '\\n';});"

                + "if(fixLyric == '') {"
                + "Downloader.lyricIsNotFound();"
                + "} else {"
                + "Downloader.getLyricFromGoogle(fixLyric);"
                + "} } catch(e) {Downloader.lyricIsNotFound();}"

            + "})()");

        super.onPageFinished(view, url);
    }

    /**
     * Only logs the start of each load before the base class handles it.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.log("Load page started..");
        super.onPageStarted(view, url, favicon);
    }

}
