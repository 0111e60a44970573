/*
 * Feeds a spinner in LibraryActivity with one row per PlaylistPost, showing its title and a more
 * button. The button opens an edit dialog prefilled with the playlist title. Its buttons rename
 * the playlist through RenamePlaylistListener, delete it through PlaylistDeleteListener, or
 * cancel; the rename and delete listeners both receive this adapter.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

public class PlaylistSpinnerAdapter extends BaseAdapter {

    public Context context;
    public List<PlaylistPost> playlists;

    /**
     * Holds the builder of the most recent edit dialog; each press of a more button replaces it.
     */
    public MaterialAlertDialogBuilder dialog;
    public LayoutInflater inflater;
    public LibraryActivity activity;

    public PlaylistSpinnerAdapter(Context context, List<PlaylistPost> playlists) {
        this.context = context;
        this.playlists = playlists;
        inflater = LayoutInflater.from(context);
        // The cast requires a LibraryActivity context; any other context throws ClassCastException
        // at construction.
        activity = (LibraryActivity) context;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when playlists are removed or reordered.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_playlistpost_spinner, null);

        ImageView moreButton = v.findViewById(R.id.iv_more);

        final TextView titleText = v.findViewById(R.id.tv_playlistpost_title);
        titleText.setText(playlists.get(pos).getTitle());

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The playlist is read by position when the button is pressed, not when the row
                // was built, so it follows the list as it is at click time.
                PlaylistPost playlistPost = playlists.get(pos);

                dialog = new MaterialAlertDialogBuilder(context);

                final View layout = inflater.inflate(R.layout.layout_playlist_create_new, null);
                dialog.setView(layout);
                dialog.setCancelable(true);
                dialog.setTitle(R.string.text_edit_playlist);

                EditText editText = layout.findViewById(R.id.editText_playlist_title);
                editText.setText(playlistPost.getTitle());

                dialog.setPositiveButton("Edit", new RenamePlaylistListener(PlaylistSpinnerAdapter.this, editText, playlistPost));
                dialog.setNegativeButton("Cancel", new CancelDialogListener(PlaylistSpinnerAdapter.this));
                dialog.setNeutralButton("Delete", new PlaylistDeleteListener(PlaylistSpinnerAdapter.this, playlistPost));

                dialog.show();
            }
        });

        return v;
    }
}
