/*
 * RecyclerView adapter that shows one row per AlbumItem with just its title. Each bind attaches a
 * click listener that starts BrowseplaylistsongsActivity with the album and the artist's
 * ExploreItem as extras. The list is read live, so its size and contents must match what the
 * adapter was last notified of.
 */
package app.ui.list;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.ArtistActivity;
import com.lanlevan.musicdownloader.app.activity.BrowseplaylistsongsActivity;
import com.lanlevan.musicdownloader.app.model.AlbumItem;
import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

/**
 * The album tab of the artist screen. A row opens the album's songs: BrowseplaylistsongsActivity loads an
 * "album_playlist" with its "parentExploreItem" (here the artist) through albumjx.
 */
public class AlbumListAdapter extends RecyclerView.Adapter {

    /**
     * Used only as the Context that starts the album screen.
     */
    public ArtistActivity activity;
    /**
     * Held by reference, not copied, so the caller's changes show up on the next bind.
     */
    public List<AlbumItem> items;
    /**
     * The same ExploreItem goes into every row's intent, as parentExploreItem.
     */
    public ExploreItem artistItem;

    public AlbumListAdapter(ArtistActivity activity, List<AlbumItem> items, ExploreItem artistItem) {
        this.activity = activity;
        this.items = items;
        this.artistItem = artistItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // final so the click lambda below captures the album of this bind.
        final AlbumItem album = items.get(position);
        ((AlbumViewHolder) holder).titleText.setText(album.getTitle());
        // A new listener replaces the old one on each bind, so a recycled row always opens the
        // album it currently shows.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, BrowseplaylistsongsActivity.class);
            // putExtra with an object compiles only for Serializable or Parcelable types, so
            // AlbumItem and ExploreItem are one of those.
            intent.putExtra("album_playlist", album);
            intent.putExtra("parentExploreItem", artistItem);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from items, so any change to that list needs a notify call.
        return items.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // item_album must contain tv_title, otherwise titleText is null and binding throws.
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }
}
