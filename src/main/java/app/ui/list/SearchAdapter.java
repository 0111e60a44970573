/*
 * Binds search results into RecyclerView rows using the item_mediaitem layout, along with the name
 * of the search server the results came from. The constructor casts the context to SearchActivity,
 * so the adapter only works inside that activity, and it reads the saved IP response once. Each
 * bind loads a circle-cropped thumbnail, sets title and artist, and picks the offline or download
 * icon. It attaches three handlers: the more button opens a menu, the download icon starts or
 * refuses a download, and a row tap acts on the item. Handlers reach back through the public
 * fields.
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

import com.lanlevan.musicdownloader.app.binding.BindHelper;
import com.lanlevan.musicdownloader.app.activity.SearchActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MediaItem> mediaItems;
    public IpResponse ipResponse;
    public SearchActivity activity;
    /**
     * SearchMenuItemClickListener compares this case-insensitively against "Server 1" to decide
     * whether playlist, queue and favorite actions go through the activity. The initializer is
     * overwritten by the constructor.
     */
    public String serverName = "";

    public SearchAdapter(Context context, List<MediaItem> mediaItems, String serverName) {
        this.context = context;
        this.mediaItems = mediaItems;
        this.ipResponse = AppPrefs.getIpResponse();
        this.activity = (SearchActivity) context;
        this.serverName = serverName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mediaitem, parent, false);
        return new SearchItemViewHolder(view);
    }

    public class SearchItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView artistText;
        public TextView albumText;
        public TextView durationText;
        public ImageView thumbnailView;
        public ImageView downloadButton;
        public ImageView moreButton;

        public SearchItemViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.imageViewThumbnail);
            downloadButton = itemView.findViewById(R.id.iv_download);
            moreButton = itemView.findViewById(R.id.iv_more);
            durationText = itemView.findViewById(R.id.tv_duration);
            titleText = itemView.findViewById(R.id.tv_title);
            artistText = itemView.findViewById(R.id.tv_artist);
            albumText = itemView.findViewById(R.id.tv_album);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchItemViewHolder viewHolder = (SearchItemViewHolder) holder;
        MediaItem mediaItem = mediaItems.get(position);

        BindHelper.loadThumbnail(mediaItem, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed).apply(RequestOptions.circleCropTransform()).into(viewHolder.thumbnailView);

        BindHelper.setTitle(mediaItem, mediaItem.getTitle(), viewHolder.titleText);

        // The returned Download chooses the icon and is handed to SearchDownloadClickListener. An
        // image URL containing "offline" shows the offline icon even when it is null.
        Download download = BindHelper.bindArtist(mediaItem, viewHolder.artistText);
        if(download != null || mediaItem.getImageUrl().contains("offline")){
            BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadButton);
        } else {
            BindHelper.setImage(context, R.drawable.ic_file_download_black_24dp, viewHolder.downloadButton);
        }

        // Unlike the player list, the more button stays visible here and gets the row position so
        // menu actions can target the item in the list.
        viewHolder.moreButton.setOnClickListener(new SearchMoreClickListener(this, mediaItem, position));
        viewHolder.downloadButton.setOnClickListener(new SearchDownloadClickListener(this, download, mediaItem));
        viewHolder.itemView.setOnClickListener(new SearchItemClickListener(this, position, mediaItem));
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

}
