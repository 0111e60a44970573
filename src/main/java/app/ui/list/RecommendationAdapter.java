/*
 * Binds the player screen's recommended songs into item_mediaitem rows. Each row shows a
 * circle-cropped thumbnail, title and artist, hides the download icon and wires only the more
 * button, to RecommendationSongOptionsClickListener with this adapter and the item. No listener is
 * set on the row view itself here, so this adapter gives a plain tap on a row no action.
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
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.binding.BindHelper;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

/**
 * The recommendation rows of the player screen; each row's "more" button opens the song options.
 */
public class RecommendationAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<MediaItem> items;
    /**
     * Public so the options listener can reach the player screen through the adapter.
     */
    public PlayerActivity activity;

    public RecommendationAdapter(PlayerActivity activity, List<MediaItem> items) {
        this.context = activity;
        this.activity = activity;
        // Kept by reference, so the player screen's changes to the list show once the adapter is
        // notified.
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mediaitem, parent, false);
        return new RecommendationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendationViewHolder viewHolder = (RecommendationViewHolder) holder;
        MediaItem item = items.get(position);

        BindHelper.loadThumbnail(item, AppPrefs.getImageLoader(context), R.drawable.musicicon_failed)
                .apply(RequestOptions.circleCropTransform())
                .into(viewHolder.thumbnail);
        BindHelper.setTitle(item, item.getTitle(), viewHolder.titleText);
        // Called for its effect on the artist text; the Download record it returns is not kept.
        BindHelper.bindArtist(item, viewHolder.artistText);
        // No download from this list, so its button is hidden.
        viewHolder.downloadIcon.setVisibility(View.GONE);

        // Unlike the other song lists, no position is passed, so the options work from the item
        // alone.
        viewHolder.moreButton.setOnClickListener(new RecommendationSongOptionsClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the same layout as the other song lists, so the download icon exists and each bind must
     * hide it.
     */
    public class RecommendationViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadIcon;
        public ImageView moreButton;
        public TextView titleText;
        public TextView artistText;

        public RecommendationViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            moreButton = itemView.findViewById(R.id.iv_more);
            titleText = itemView.findViewById(R.id.tv_title);
            artistText = itemView.findViewById(R.id.tv_artist);
        }
    }
}
