/*
 * Binds the current radio station's songs into item_mediaitem rows, the same way the mix list
 * does. Each bind loads a circle-cropped thumbnail, sets the title and artist, and picks the
 * download icon from the Download record that bindArtist returns. Each bind also makes new
 * RadioMenuClickListener, RadioDownloadListener and RadioPlayListener objects that get this
 * adapter, the item and its position. Through this adapter's fields they reach RadioActivity and
 * the list.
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
import com.lanlevan.musicdownloader.app.activity.RadioActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.List;

/**
 * Lists the songs of the radio screen's current station: the list the activity passes in, which
 * RadioActivity writes rows back into.
 */
public class RadioAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The activity's own list object, not a copy; rows the activity writes into it show once the
     * adapter is notified.
     */
    public List<MediaItem> items;
    public IpResponse ipResponse;
    public RadioActivity activity;

    public RadioAdapter(RadioActivity radioActivity, List<MediaItem> songs) {
        context = radioActivity;
        activity = radioActivity;
        items = songs;
        // Read once per adapter, so rows use this snapshot.
        ipResponse = AppPrefs.getIpResponse();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mediaitem, parent, false);
        return new RadioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioViewHolder viewHolder = (RadioViewHolder) holder;
        MediaItem item = items.get(position);

        BindHelper.loadThumbnail(item, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.circleCropTransform())
                .into(viewHolder.thumbnail);
        BindHelper.setTitle(item, item.getTitle(), viewHolder.titleText);
        // The returned record, null when the song is not downloaded, picks the icon and goes to
        // the download listener as it was at this bind.
        Download download = BindHelper.bindArtist(item, viewHolder.artistText);

        // Downloaded rows get the pin icon, all others the download icon.
        if (download != null) {
            BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadIcon);
        } else {
            BindHelper.setImage(context, R.drawable.ic_file_download_black_24dp, viewHolder.downloadIcon);
        }

        // Fresh listeners on every bind make a recycled view act on the item it now shows;
        // position is the item's index at this bind.
        viewHolder.moreButton.setOnClickListener(new RadioMenuClickListener(this, item, position));
        viewHolder.downloadIcon.setOnClickListener(new RadioDownloadListener(this, download, item, position));
        viewHolder.itemView.setOnClickListener(new RadioPlayListener(this, position, item));
    }

    @Override
    public int getItemCount() {
        // An empty station list gives zero rows, and onBindViewHolder is not called.
        return items.size();
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView downloadIcon;
        public ImageView moreButton;
        public TextView titleText;
        public TextView artistText;

        public RadioViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            moreButton = itemView.findViewById(R.id.iv_more);
            titleText = itemView.findViewById(R.id.tv_title);
            artistText = itemView.findViewById(R.id.tv_artist);
        }
    }
}
