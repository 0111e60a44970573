/*
 * Runs when the delete confirmation for a playlist in the spinner is accepted. It looks up the
 * playlist by id in the default Realm and refuses deletion when that id matches the one stored
 * under create_first_playlist. Otherwise it deletes through AppPrefs, refreshes the spinner
 * adapter and reports success or failure with a toast.
 */
package app.ui.list;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.PlaylistPost;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

public class PlaylistDeleteListener implements DialogInterface.OnClickListener
{
    public final PlaylistSpinnerAdapter adapter;
    public final PlaylistPost playlist;

    public PlaylistDeleteListener(PlaylistSpinnerAdapter adapter, PlaylistPost playlist)
    {
        this.adapter = adapter;
        this.playlist = playlist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Realm realm = null;
        PlaylistPost foundPlaylist = null;

        try
        {
            realm = Realm.getDefaultInstance();

            RealmQuery<PlaylistPost> query = realm.where(PlaylistPost.class);
            // Exact, case-sensitive id match. If no row is found, the mandatory check is skipped
            // and deletion is attempted.
            query.equalTo("id", this.playlist.getId(), Case.SENSITIVE);

            foundPlaylist = query.findFirst();
        }
        finally
        {
            if (realm != null)
            {
                realm.close();
            }
        }

        // This comparison with the stored id ignores case, unlike the query above.
        if (foundPlaylist != null &&
            foundPlaylist.getId().equalsIgnoreCase(AppPrefs.getString("create_first_playlist")))
        {
            Toast.makeText(adapter.context,
                    "Unable to delete playlist. This is a mandatory playlist..",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            try
            {
                AppPrefs.deletePlaylist(playlist.getId());
                adapter.notifyDataSetChanged();
                Toast.makeText(adapter.context, "Success", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                Toast.makeText(adapter.context, "Error while deleting playlist.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
