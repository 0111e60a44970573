/*
 * Renames a playlist from the edit dialog. It reads the typed title, reopens the playlist by id in
 * the default Realm, applies RenamePlaylistTransaction inside executeTransaction and closes the
 * Realm in finally. It then refreshes the spinner and toasts success.
 */
package app.ui.list;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import app.ui.data.RenamePlaylistTransaction;

import io.realm.Case;
import io.realm.Realm;

public class RenamePlaylistListener implements DialogInterface.OnClickListener {
    public final PlaylistSpinnerAdapter adapter;
    public final EditText titleInput;
    public final PlaylistPost playlist;

    public RenamePlaylistListener(PlaylistSpinnerAdapter adapter, EditText titleInput, PlaylistPost playlist) {
        this.adapter = adapter;
        this.titleInput = titleInput;
        this.playlist = playlist;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String inputText = titleInput.getText().toString();

        String id = playlist.getId();

        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();

            // Looked up again by id with case-sensitive matching, rather than using the passed
            // object, so the write goes through an object of this Realm instance.
            PlaylistPost playlistPost = realm.where(PlaylistPost.class)
                    .equalTo("id", id, Case.SENSITIVE)
                    .findFirst();

            realm.executeTransaction(new RenamePlaylistTransaction(playlistPost, inputText));
        } finally {
            if (realm != null)
                realm.close();
        }

        adapter.notifyDataSetChanged();

        Toast.makeText(adapter.context, "Success", Toast.LENGTH_SHORT).show();
    }
}
