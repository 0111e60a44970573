package musicapp.shared.core.base.listener;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/**
 * The Local chip: lists the music files of the device's media store (where DownloadService
 * registers each downloaded file). A row's media id and track URL are the file's path, and its
 * image URL "offline" marks it as a file already on the device.
 */
public class LocalChipClickListener implements View.OnClickListener {

    public final LibraryActivity activity;

    public LocalChipClickListener(LibraryActivity libraryActivity) {
        activity = libraryActivity;
    }

    @Override
    public void onClick(View v) {
        activity.searchType = "local";
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.setupSearch();
        activity.localItems.clear();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(2);
                activity.localItems.add(new MediaItem(cursor.getString(0), "offline", path, cursor.getString(1), path));
            }
            cursor.close();
        }
        LibraryActivity.searchLocal(activity, "");
    }
}
