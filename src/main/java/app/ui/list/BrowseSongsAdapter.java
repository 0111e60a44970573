/*
 * Binds a list of media items to song rows for the playlist-browse screen and wires each row's
 * three touch targets to listener objects. The context passed in must be a
 * BrowseplaylistsongsActivity, since it is cast and kept as the activity the listeners call back
 * into. The items list, notification item and stored IP response are public fields that the
 * listeners read. Each bind builds fresh listeners holding the item and its position at that
 * moment.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.binding.BindHelper;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.NotificationItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

public class BrowseSongsAdapter extends RecyclerView.Adapter
{
    /**
     * Same object as context, cast at construction. A context of any other type makes the
     * constructor throw ClassCastException.
     */
    public BrowseplaylistsongsActivity activity;
    public Context context;
    public List<MediaItem> items;
    /**
     * May be null. BrowsePlayListener checks it to choose between direct playback and the generic
     * play action.
     */
    public NotificationItem notification;
    /**
     * Read once at construction and passed to play tracking on each play tap.
     */
    public IpResponse ipResponse;

    public BrowseSongsAdapter(Context context, List<MediaItem> items, NotificationItem notification)
    {
        this.context = context;
        this.items = items;
        this.ipResponse = AppPrefs.getIpResponse();
        this.activity = (BrowseplaylistsongsActivity) context;
        this.notification = notification;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mediaitem, parent, false);
        return new BrowseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        BrowseViewHolder holder = (BrowseViewHolder) viewHolder;
        // The list is read live here, so position must stay within the size that getItemCount last
        // reported.
        MediaItem item = items.get(position);

        BindHelper.loadThumbnail(item, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imageThumbnail);

        BindHelper.setTitle(item, item.getTitle(), holder.titleView);

        // bindArtist fills the artist text and returns the item's download record, or null. That
        // value decides the icon and is handed to the download listener.
        Download download = BindHelper.bindArtist(item, holder.artistView);

        // An image URL containing "offline" also gets the offline pin. For example, an item with
        // no download record but such a URL still shows the pin icon.
        if (download != null || item.getImageUrl().contains("offline"))
        {
            BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, holder.downloadIcon);
        }
        else
        {
            BindHelper.setImage(context, R.drawable.ic_file_download_black_24dp, holder.downloadIcon);
        }

        // Listeners are recreated on every bind because recycled holders are reused for other
        // positions, and each listener must carry the current item and index.
        holder.moreIcon.setOnClickListener(new SongOptionsListener(this, item, position));
        holder.downloadIcon.setOnClickListener(
                new BrowseDownloadListener(this, download, item, position));
        holder.itemView.setOnClickListener(
                new BrowsePlayListener(this, position, item));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class BrowseViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageThumbnail;
        public ImageView moreIcon;
        public ImageView downloadIcon;
        public TextView titleView;
        public TextView durationView;
        public TextView artistView;
        public TextView albumView;

        /**
         * Looks up every child view once per holder, so binding only sets content and listeners.
         */
        public BrowseViewHolder(View itemView)
        {
            super(itemView);
            imageThumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            moreIcon = itemView.findViewById(R.id.iv_more);
            durationView = itemView.findViewById(R.id.tv_duration);
            titleView = itemView.findViewById(R.id.tv_title);
            artistView = itemView.findViewById(R.id.tv_artist);
            albumView = itemView.findViewById(R.id.tv_album);
        }
    }
}
