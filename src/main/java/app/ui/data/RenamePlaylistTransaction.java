/*
 * Realm transaction that sets the playlist's title. The change persists only when playlistPost is
 * a managed object of the Realm running the transaction, and the setter must run inside such a
 * write transaction.
 */
package app.ui.data;

import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import io.realm.Realm;

/**
 * Gives the stored playlist its new title.
 */
public class RenamePlaylistTransaction implements Realm.Transaction {

    public final PlaylistPost playlistPost;
    public final String title;

    public RenamePlaylistTransaction(PlaylistPost playlistPost, String title) {
        this.playlistPost = playlistPost;
        this.title = title;
    }

    @Override
    public void execute(Realm realm) {
        playlistPost.setTitle(title);
    }
}
