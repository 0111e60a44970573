package app.callback;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.List;

import io.realm.Realm;

/**
 * Stores the daily-notification items seeded by the main screen, once: the flag it sets keeps
 * MainActivity from seeding them again.
 */
public class MainInsertNotificationsTransaction implements Realm.Transaction {

    public final MainActivity activity;
    public final List<NotificationItem> items;

    public MainInsertNotificationsTransaction(MainActivity mainActivity, List<NotificationItem> items) {
        activity = mainActivity;
        this.items = items;
    }

    @Override
    public void execute(Realm realm) {
        realm.insertOrUpdate(items);
        AppPrefs.putBoolean("is_data_for_daily_notification_inserted", true);
    }
}
