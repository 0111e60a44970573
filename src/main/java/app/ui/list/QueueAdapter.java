/*
 * Shows the player's play queue in a RecyclerView, using the same item_mediaitem row as the artist
 * list. Each bind loads a circle-cropped thumbnail, sets title and artist through BindHelper, and
 * chooses the offline pin or the download arrow. It then wires the more button, download icon and
 * row click to Queue listeners that carry this adapter, the item and, for the menu and row click,
 * its position. Those listeners reach PlayerActivity through the activity field.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.lanlevan.musicdownloader.app.binding.BindHelper;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Queue order; a row's index here is the position handed to the row listeners.
     */
    public List<MediaItem> items;
    public IpResponse ipResponse;
    public PlayerActivity activity;

    public QueueAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;

        ipResponse = AppPrefs.getIpResponse();
        // The cast requires a PlayerActivity context and throws ClassCastException otherwise.
        activity = (PlayerActivity) context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        QueueViewHolder viewHolder = (QueueViewHolder) holder;

        final MediaItem item = items.get(position);

        // Thumbnail, title and artist are bound through the shared outlined helpers
        BindHelper.loadThumbnail(item, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.circleCropTransform())
                .into(viewHolder.thumbnail);

        BindHelper.setTitle(item, item.getTitle(), viewHolder.titleText);

        Download download = BindHelper.bindArtist(item, viewHolder.artistText);

        // A row counts as downloaded when bindArtist returned a Download or when the image URL
        // contains "offline"; either case shows the offline pin instead of the download arrow.
        if (download != null || item.getImageUrl().contains("offline")) {
            BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadIcon);
        } else {
            BindHelper.setImage(context, R.drawable.ic_file_download_black_24dp, viewHolder.downloadIcon);
        }

        // Listeners are created on every bind, so each holds the position of the item the row
        // shows now.
        viewHolder.moreButton.setOnClickListener(new QueueMoreClickListener(this, item, position));

        // The download listener gets no position, only the Download found while binding and the
        // item.
        viewHolder.downloadIcon.setOnClickListener(new QueueDownloadClickListener(this, download, item));

        viewHolder.itemView.setOnClickListener(new QueueItemClickListener(this, item, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mediaitem, viewGroup, false);
        return new QueueViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class QueueViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadIcon;
        public ImageView moreButton;
        public TextView durationText;
        public TextView titleText;
        public TextView artistText;
        public TextView albumText;

        public QueueViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            moreButton = itemView.findViewById(R.id.iv_more);
            durationText = itemView.findViewById(R.id.tv_duration);
            titleText = itemView.findViewById(R.id.tv_title);
            artistText = itemView.findViewById(R.id.tv_artist);
            albumText = itemView.findViewById(R.id.tv_album);
        }
    }
}
