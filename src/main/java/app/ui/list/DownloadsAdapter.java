/*
 * RecyclerView adapter for the downloads screen over a list of MediaItem. Binding loads a circular
 * thumbnail, sets title and artist through BindHelper and sets the offline icon. It wires "more"
 * to a history popup handled by DownloadMenuItemClickListener and the row itself to
 * DownloadsPlayClickListener. Both listeners get this adapter, the bound item and its bind-time
 * position.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.lanlevan.musicdownloader.app.activity.DownloadsActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.binding.BindHelper;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

/**
 * Rows of the downloads screen: every row is a downloaded song, so it shows the offline pin. A tap
 * plays the list from the row; "more" opens the history menu (with delete).
 */
public class DownloadsAdapter extends RecyclerView.Adapter {

    /**
     * The same DownloadsActivity as activity, kept under the Context type for view and popup
     * calls.
     */
    public Context context;
    /**
     * Held by reference. Whoever changes it must notify the adapter, since getItemCount reads it
     * directly.
     */
    public List<MediaItem> mediaItems;
    /**
     * Read once from AppPrefs when the adapter is built and not re-read on bind.
     */
    public IpResponse ipResponse;
    public DownloadsActivity activity;

    public DownloadsAdapter(DownloadsActivity downloadsActivity, List<MediaItem> items) {
        context = downloadsActivity;
        activity = downloadsActivity;
        mediaItems = items;
        ipResponse = AppPrefs.getIpResponse();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mediaitem, parent, false);
        return new DownloadsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DownloadsViewHolder viewHolder = (DownloadsViewHolder) holder;
        final MediaItem item = mediaItems.get(position);

        // The thumbnail falls back to musicicon_failed and is cropped to a circle before loading
        // into the view.
        BindHelper.loadThumbnail(item, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.circleCropTransform())
                .into(viewHolder.thumbnail);
        BindHelper.setTitle(item, item.getTitle(), viewHolder.titleText);
        BindHelper.bindArtist(item, viewHolder.artistText);
        // Set on every bind without looking up a download record, unlike the artist rows, which
        // check one.
        BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadIcon);

        // A fresh listener on each bind ties the recycled view to this row's item and position.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(context, view);
                menu.inflate(R.menu.song_options_menu_history);
                Menu menuObject = menu.getMenu();
                // The favorite action is the menu's first entry, titled by the stored state.
                Favorite favorite = AppPrefs.findFavorite(item.getMediaId());
                // Index 0 assumes song_options_menu_history keeps the favorite action first.
                menuObject.getItem(0).setTitle(favorite != null ? R.string.remove_favorite : R.string.action_favorite);
                menu.setOnMenuItemClickListener(new DownloadMenuItemClickListener(DownloadsAdapter.this, item, favorite, position));
                menu.show();
            }
        });
        // position is the bind-time index and is passed as is. The listener does not re-read the
        // holder's current position.
        viewHolder.itemView.setOnClickListener(new DownloadsPlayClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    public class DownloadsViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView downloadIcon;
        public ImageView moreButton;
        public TextView titleText;
        public TextView artistText;

        /**
         * item_mediaitem must contain all five ids, otherwise the matching field stays null and
         * binding fails.
         */
        public DownloadsViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            moreButton = itemView.findViewById(R.id.iv_more);
            titleText = itemView.findViewById(R.id.tv_title);
            artistText = itemView.findViewById(R.id.tv_artist);
        }
    }
}
