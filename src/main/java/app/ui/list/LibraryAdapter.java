/*
 * Binds media items to song rows on the library screen with the same steps as the playlist-browse
 * adapter, but attaches library listeners. The context must be a LibraryActivity, which is cast
 * and stored for the listeners to call. Each bind loads a circle-cropped thumbnail, sets the title
 * and artist, and picks the download or offline icon. It then attaches options, download and play
 * listeners for that item.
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

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.binding.BindHelper;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter
{
    /**
     * Same object as context after a cast. Constructing the adapter with another context type
     * throws ClassCastException.
     */
    public LibraryActivity activity;
    /**
     * Fetched once from AppPrefs when the adapter is built and read by listeners later.
     */
    public IpResponse ipResponse;
    public List<MediaItem> items;
    public Context context;

    public LibraryAdapter(Context context, List<MediaItem> items)
    {
        this.context = context;
        this.items = items;
        this.ipResponse = AppPrefs.getIpResponse();
        this.activity = (LibraryActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mediaitem, parent, false);
        return new LibraryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        LibraryViewHolder holder = (LibraryViewHolder) viewHolder;
        // Reads the current list at position, so the list must not shrink between getItemCount and
        // this call.
        MediaItem item = items.get(position);

        BindHelper.loadThumbnail(item, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imageThumbnail);

        BindHelper.setTitle(item, item.getTitle(), holder.titleView);

        // Returns the item's download record or null. A record selects the offline icon and is
        // passed on to DownloadListener.
        Download download = BindHelper.bindArtist(item, holder.artistView);

        // An image URL containing "offline" counts as stored for the icon even when no download
        // record was returned.
        if (download != null || item.getImageUrl().contains("offline"))
        {
            BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, holder.downloadIcon);
        }
        else
        {
            BindHelper.setImage(context, R.drawable.ic_file_download_black_24dp, holder.downloadIcon);
        }

        // Unlike the browse adapter, the options and download listeners get no position. Only the
        // play listener receives it.
        holder.moreIcon.setOnClickListener(new LibrarySongOptionsClickListener(this, item));
        holder.downloadIcon.setOnClickListener(
                new DownloadListener(this, download, item));
        holder.itemView.setOnClickListener(
                new app.ui.list.PlayAllClickListener(this, item, position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class LibraryViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageThumbnail;
        public ImageView moreIcon;
        public ImageView downloadIcon;
        public TextView titleView;
        public TextView durationView;
        public TextView artistView;
        public TextView albumView;

        /**
         * Each child view is looked up once when the holder is created and reused on every later
         * bind.
         */
        public LibraryViewHolder(View itemView)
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
