package app.ui.list;

import android.content.Intent;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;

/**
 * A notification row: opens it again as the notification itself does, through MainActivity's
 * "notificationItem" extra (MainActivity marks it opened and starts its song page or search).
 */
public class NotificationClickListener implements View.OnClickListener {

    public final NotificationAdapter adapter;
    public final NotificationItem item;

    public NotificationClickListener(NotificationAdapter notificationAdapter, NotificationItem notificationItem) {
        adapter = notificationAdapter;
        item = notificationItem;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, MainActivity.class);
        intent.putExtra("notificationItem", item);
        adapter.context.startActivity(intent);
    }
}
