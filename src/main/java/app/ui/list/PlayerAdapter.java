/*
 * Binds the player screen's list of media items into RecyclerView rows using the item_mediaitem
 * layout. The constructor casts the context to PlayerDefaultActivity, so the adapter must be built
 * with that activity, and it reads the saved IP response once for play tracking. Each bind loads a
 * circle-cropped thumbnail, sets title and artist, picks the offline or download icon and hides
 * the more button. It then attaches a download handler and a row tap handler that both receive
 * this adapter and read its public fields.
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
import com.lanlevan.musicdownloader.app.activity.PlayerDefaultActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MediaItem> mediaItems;
    public IpResponse ipResponse;
    public PlayerDefaultActivity activity;

    public PlayerAdapter(Context context, List<MediaItem> mediaItems) {
        this.context = context;
        this.mediaItems = mediaItems;
        this.ipResponse = AppPrefs.getIpResponse();
        // Any other context type throws ClassCastException here.
        this.activity = (PlayerDefaultActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mediaitem, parent, false);
        return new PlayerItemViewHolder(view);
    }

    public class PlayerItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView artistText;
        public TextView albumText;
        public TextView durationText;
        public ImageView thumbnailView;
        public ImageView downloadButton;
        public ImageView moreButton;

        public PlayerItemViewHolder(View itemView) {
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
        PlayerItemViewHolder viewHolder = (PlayerItemViewHolder) holder;
        MediaItem mediaItem = mediaItems.get(position);

        BindHelper.loadThumbnail(mediaItem, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed).apply(RequestOptions.circleCropTransform()).into(viewHolder.thumbnailView);

        BindHelper.setTitle(mediaItem, mediaItem.getTitle(), viewHolder.titleText);

        // The Download returned by bindArtist picks the icon here and also goes to
        // PlayerRowDownloadClickListener, where non-null means already downloaded.
        Download download = BindHelper.bindArtist(mediaItem, viewHolder.artistText);
        // An image URL containing "offline" also gets the offline icon, though the download
        // handler looks only at the Download record.
        if(download != null || mediaItem.getImageUrl().contains("offline")){
            BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadButton);
        } else {
            BindHelper.setImage(context, R.drawable.ic_file_download_black_24dp, viewHolder.downloadButton);
        }
        // The more button is hidden in this list, so rows here offer no options menu.
        viewHolder.moreButton.setVisibility(View.GONE);

        viewHolder.downloadButton.setOnClickListener(new PlayerRowDownloadClickListener(this, download, mediaItem));
        viewHolder.itemView.setOnClickListener(new PlayerPlayClickListener(this, position, mediaItem));
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }


}
