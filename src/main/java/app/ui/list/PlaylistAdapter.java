/*
 * Lists the playlists in the add-to-playlist dialog, one checkbox row per PlaylistPost, for the
 * single MediaItem given at construction. Each bind looks up that song's stored PlaylistItem and
 * checks the box when the playlist already contains it. Toggling the box goes to
 * PlaylistCheckListener, which changes the stored playlist and calls notifyDataSetChanged, so
 * every row is bound again from storage. A row click goes to PlaylistItemClickListener.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.model.PlaylistItem;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<PlaylistPost> playlists;
    /**
     * The one song every row's checkbox refers to; each row tests whether its playlist contains
     * this song.
     */
    public MediaItem mediaItem;

    public PlaylistAdapter(Context context, List<PlaylistPost> playlists, MediaItem mediaItem) {
        this.context = context;
        this.playlists = playlists;
        this.mediaItem = mediaItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playlist_dialog, viewGroup, false);
        return new PlaylistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

        final PlaylistPost playlistPost = playlists.get(position);

        viewHolder.itemView.setOnClickListener(new PlaylistItemClickListener(this));

        // Looked up once per bind. It can be null, as PlaylistCheckListener also expects, and the
        // contains test below is then made with null.
        PlaylistItem item = AppPrefs.findPlaylistItem(mediaItem.getMediaId());


        // Each rebind, for example after notifyDataSetChanged, recomputes the checked state from
        // the stored playlist. The listener of the playlist this recycled view last showed is
        // dropped first, so setting the state toggles nothing.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // Checked when this playlist already holds the song's stored item, unchecked otherwise.
        if (!playlistPost.getPlaylistItems().contains(item))
            viewHolder.checkBox.setChecked(false);
        else
            viewHolder.checkBox.setChecked(true);

        // A new listener is created on every bind so it holds this row's playlist.
        viewHolder.checkBox.setOnCheckedChangeListener(new PlaylistCheckListener(this, playlistPost));

        viewHolder.titleText.setText(playlistPost.getTitle());
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView titleText;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox_playlist_item);
            titleText = itemView.findViewById(R.id.tv_playlist_item);
        }
    }
}
