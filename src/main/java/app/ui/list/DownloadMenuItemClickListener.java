/*
 * Dispatches the popup-menu choices of a row in the downloads list. Each recognized item id leads
 * to one action: the activity's playlist dialog, a broadcast that queues the track, the lyrics
 * screen, a favorite toggle, or a confirmation dialog whose Yes button hands off to
 * DeleteConfirmClickListener. Recognized items return true to mark the click consumed, and any
 * other id returns false.
 */
package app.ui.list;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.LyricActivity;
import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;

public class DownloadMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final DownloadsAdapter adapter;
    public final MediaItem mediaItem;
    /**
     * Favorite record looked up when the menu was built. Null means the track was not a favorite
     * at that time, which decides the toast wording after toggling.
     */
    public final Favorite favorite;
    public final int position;

    public DownloadMenuItemClickListener(DownloadsAdapter adapter, MediaItem mediaItem, Favorite favorite, int position) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.favorite = favorite;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_playlist:
                adapter.activity.showPlaylistDialog(mediaItem);
                return true;
            case R.id.action_add_to_queue:
                // The queue request goes out as a broadcast carrying the media item and a flag
                // asking the receiver to show a toast.
                Intent intent = new Intent("add_new_audio_mp3downloader_mp3juice_robin");
                intent.putExtra("add_new_audio_mp3downloader_mp3juice_robin", mediaItem);
                intent.putExtra("add_new_audio_mp3downloader_show_toast_mp3juice_robin", true);
                adapter.context.sendBroadcast(intent);

                return true;
            case R.id.action_lyric:

                // When allowed, the ad is shown before the lyrics activity starts.
                if(AccountUtil.shouldShowAd()){
                    adapter.activity.showSecondActivityAd();
                }

                Intent lyricIntent = new Intent(adapter.context, LyricActivity.class);
                lyricIntent.putExtra("mediaItem", mediaItem);
                lyricIntent.putExtra("keyword", mediaItem.getTitle());
                adapter.context.startActivity(lyricIntent);
                return true;
            case R.id.action_favorite:
                AppPrefs.toggleFavorite(mediaItem);
                if(favorite != null){
                    Toast.makeText(adapter.context, "Removed from favorite", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(adapter.context, "Added to favorite", Toast.LENGTH_SHORT).show();
                }
                // Notifies the adapter that its data changed, so rows are rebound after the
                // toggle.
                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_delete:
                // Deletion is not done here. The dialog's positive button runs
                // DeleteConfirmClickListener with the same adapter and item.
                new MaterialAlertDialogBuilder(adapter.context)
                        .setMessage(R.string.text_delete_confirmation_downloads_item)
                        .setPositiveButton("Yes", new DeleteConfirmClickListener(adapter, mediaItem))
                        .setNegativeButton("Cancel", new CancelDialogClickListener(adapter))
                        .show();
                return true;
        }
        return false;
    }
}
