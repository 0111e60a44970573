/*
 * Shows stored notifications as title-and-message rows, in the order of the list the activity
 * supplies. Each bind sets both texts and attaches a NotificationClickListener for the row's item.
 * That listener reopens the notification through MainActivity, using this adapter's context.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.NotificationActivity;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

/**
 * Lists the notifications the user has opened, newest first (the order the activity passes in).
 */
public class NotificationAdapter extends RecyclerView.Adapter {

    /**
     * The activity itself, used by NotificationClickListener to start MainActivity.
     */
    public Context context;
    /**
     * Held by reference; changes the activity makes show once the adapter is notified.
     */
    public List<NotificationItem> items;
    public NotificationActivity activity;

    public NotificationAdapter(NotificationActivity notificationActivity, List<NotificationItem> notificationItems) {
        context = notificationActivity;
        activity = notificationActivity;
        items = notificationItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        NotificationItem item = items.get(position);

        viewHolder.titleText.setText(item.getTitle());
        viewHolder.messageText.setText(item.getMessage());
        // The listener is replaced on every bind, so a recycled view opens the notification it now
        // shows.
        viewHolder.itemView.setOnClickListener(new NotificationClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and onBindViewHolder is not called.
        return items.size();
    }

    /**
     * Looks up the title and message views once per inflated row.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView messageText;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            messageText = itemView.findViewById(R.id.tv_message);
        }
    }
}
