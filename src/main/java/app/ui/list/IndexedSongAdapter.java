/*
 * Binds a country's trending songs into item_mediaitem rows and routes each row action to
 * TrendingdetailActivity. Each bind loads a circle-cropped thumbnail and sets the title and artist
 * through BindHelper. bindArtist also returns the song's Download record, which picks the download
 * icon and later steers the download click. Play and download send handleAction a fresh copy of
 * items and the bind-time position, and the more button hands off to
 * IndexedSongOptionsClickListener. The IpResponse read once at construction goes with each play to
 * AccountUtil.trackPlay.
 */
package app.ui.list;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.lanlevan.musicdownloader.app.binding.BindHelper;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a country's trending songs. A row plays the list from there, its download icon downloads
 * it (or says it is stored already), its "more" button opens the song menu; all through the
 * activity's handleAction with a copy of the list.
 */
public class IndexedSongAdapter extends RecyclerView.Adapter {

    /**
     * Same object as activity, kept as a Context for toasts, image loading and setting icons.
     */
    public Context context;
    public List<MediaItem> items;
    /**
     * Read from AppPrefs once in the constructor, so a value saved later is not seen by this
     * adapter.
     */
    public IpResponse ipResponse;
    public TrendingdetailActivity activity;

    public IndexedSongAdapter(TrendingdetailActivity trendingdetailActivity, List<MediaItem> songs) {
        context = trendingdetailActivity;
        activity = trendingdetailActivity;
        // Kept by reference, not copied, so changes the activity makes to the list show once the
        // adapter is notified.
        items = songs;
        ipResponse = AppPrefs.getIpResponse();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mediaitem, parent, false);
        return new IndexedSongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        IndexedSongViewHolder viewHolder = (IndexedSongViewHolder) holder;
        // Declared final so the anonymous click listeners below can capture this row's item.
        final MediaItem item = items.get(position);

        BindHelper.loadThumbnail(item, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.circleCropTransform())
                .into(viewHolder.thumbnail);
        BindHelper.setTitle(item, item.getTitle(), viewHolder.titleText);
        // bindArtist fills the artist text and returns the song's Download record; a null result
        // is treated as not downloaded, and it stays fixed for this bind.
        final Download download = BindHelper.bindArtist(item, viewHolder.artistText);

        // Downloaded rows get the pin icon, all others the download icon.
        if (download != null) {
            BindHelper.setImage(context, R.drawable.ic_offline_pin_black_24dp, viewHolder.downloadIcon);
        } else {
            BindHelper.setImage(context, R.drawable.ic_file_download_black_24dp, viewHolder.downloadIcon);
        }

        // The options listener gets the item and its bind-time index.
        viewHolder.moreButton.setOnClickListener(new IndexedSongOptionsClickListener(this, item, position));
        viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage write permission it only asks for it.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    activity.showFilePermissionDialog();
                } else if (download != null) {
                    Toast.makeText(context, item.getTitle() + " is already downloaded.", Toast.LENGTH_SHORT).show();
                } else {
                    // The activity gets the whole list plus the index; for example, a tap on row 3
                    // of 20 sends all 20 songs with position 3.
                    activity.handleAction(new ArrayList<>(items), position, "download");
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is asked for before the play is tracked, and both use this row's item.
                activity.handleAction(new ArrayList<>(items), position, "play");
                AccountUtil.trackPlay(ipResponse, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five row views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class IndexedSongViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView downloadIcon;
        public ImageView moreButton;
        public TextView titleText;
        public TextView artistText;

        public IndexedSongViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            moreButton = itemView.findViewById(R.id.iv_more);
            titleText = itemView.findViewById(R.id.tv_title);
            artistText = itemView.findViewById(R.id.tv_artist);
        }
    }
}
