/*
 * Realm transaction that loads one MediaItem JSON asset, chosen by index from the splash task's
 * assetFileNames. It then reports that index to the task as progress.
 */
package app.callback;

import com.lanlevan.musicdownloader.app.activity.SplashActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import io.realm.Realm;

public class SplashMediaLoader implements Realm.Transaction {
    public final SplashActivity.LoadJsonTask outer;
    public final int index;

    public SplashMediaLoader(SplashActivity.LoadJsonTask outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public void execute(Realm realm) {
        try {
            realm.createAllFromJson(MediaItem.class, this.outer.activity.getAssets().open(this.outer.activity.assetFileNames.get(index)));
        } catch (Exception e) {}
        finally {
            // Progress is published in finally, so each index is reported even when its asset is
            // missing or malformed; a failed file just adds no items.
            SplashActivity.LoadJsonTask.publishProgressTo(this.outer, new Integer[]{index});
        }
    }
}
