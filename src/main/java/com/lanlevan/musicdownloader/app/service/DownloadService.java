package com.lanlevan.musicdownloader.app.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import d.i.h.h_2;
import d.i.h.l;

import e.f.b;
import e.f.c_2;
import e.f.e_2;
import e.f.i_2;
import e.f.p.a;
import e.f.p.d_2;

import app.common.core.data.utils.AppPrefs;
import app.common.core.data.utils.AccountUtil;

import java.io.File;
import java.util.Date;

/**
 * Bound service that downloads tracks when it receives broadcasts and shows their progress in
 * notifications.
 */
public class DownloadService extends Service{

    /**
     * The result broadcast carries MEDIA_ITEM and BROADCAST_MESSAGE, and the message is either
     * BROADCAST_MESSAGE_SUCCESS or BROADCAST_MESSAGE_FAILED.
     */
    public static final String BROADCAST_RECEIVE_DOWNLOAD_FILE = "receive_download_file_mp3downloader_mp3juice_jdoe";
    public static final String BROADCAST_START_DOWNLOAD_FILE="start_download_file_mp3downloader_mp3juice_jdoe";
    public static final String BROADCAST_START_BULK_DOWNLOAD_FILE="start_bulk_download_file_mp3downloader_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE = "message_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE_SUCCESS = "success_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE_FAILED = "failed_mp3juice_jdoe";
    /**
     * One notification ID for all bulk items, so each new bulk item replaces the previous one's
     * notification.
     */
    public static final int BULKDOWNLOADER_NOTIFICATION_ID = 39824;

    public static final String MEDIA_ITEM="media_item";

    /*
     * region service starts
     */
    public MediaItem currentMediaItem;

    /**
     * Every download shares these and replaces them when it starts. Callbacks that are still
     * running always use the latest values.
     */
    public l notificationManager;
    public h_2 builder;

    /**
     * Local clients get this same service instance through getService().
     */
    public final IBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Receivers are registered once for the life of the service and removed in onDestroy.
        register_startDownloadFile();
        register_startBulkDownloadFile();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work arrives by broadcast, not by start intents. The system does not recreate the
        // service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Ignore receivers that are not registered
        try{
            unregisterReceiver(startDownloadFile);
        }catch(Exception e){}
        // A separate try, so an exception on the first receiver does not stop this one from being
        // removed.
        try{
            unregisterReceiver(startBulkDownloadFile);
        }catch(Exception e){}
    }


    /*
    * Register BroadcastReceiver Download file
     */
    private void register_startDownloadFile(){
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_START_DOWNLOAD_FILE);
            registerAppReceiver(startDownloadFile, filter);
        } catch (Exception e) {}
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 the export flag is passed. Older versions have no such flag and use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
    /**
     * Handles BROADCAST_START_DOWNLOAD_FILE. The intent must carry a MediaItem parcelable under
     * MEDIA_ITEM.
     */
    public BroadcastReceiver startDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {


            // Without write permission the request is dropped with a toast. Nothing is queued for
            // later.
            if(!checkPermission())
            {
                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();

            }
            else
            {
                // Requires the MEDIA_ITEM extra. A null item fails at getTrackUrl, before the try
                // below.
                final MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
                currentMediaItem = mediaItem;
                String url = currentMediaItem.getTrackUrl();
                // Target folder is named after app_name, directly under the external storage root,
                // with a trailing separator.
                String path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator;

                File dir = new File(path);
                // mkdir creates only the last path level, and its result is not checked.
                if (!dir.exists())
                    dir.mkdir();

                String filename = AccountUtil.buildTrackFileName(mediaItem.getTitle(),mediaItem.getArtist())+".mp3";

                // The download is skipped when AppPrefs already has a record for this media ID.
                Download favorite = AppPrefs.getDownload(mediaItem.getMediaId());
                if ( favorite == null) {

                    try {
                        // The notification is posted before the request starts, so progress
                        // updates have a builder to update.
                        addNotificationProgress(currentMediaItem);

                        d_2 request = new d_2(url, path, filename);

                        a downloadTask = new a(request);

                        downloadTask.n = new e_2() {
                            @Override
                            public void onStartOrResume() {
                                // Not using
                            }
                        };

                        downloadTask.o = new c_2() {
                            @Override
                            public void onPause() {
                                // Not using
                            }
                        };

                        new Object() {
                            public void onCancel() {
                                // Not using
                            }
                        };

                        downloadTask.l = new e.f.d_2() {
                            @Override
                            public void onProgress(i_2 progress) {
                                // Progress may arrive when no builder exists yet, so this check is
                                // needed.
                                if (builder != null) {
                                    builder.a((int) progress.b, (int) progress.a_4, false);
                                    builder.N.icon = R.drawable.ic_notification_music;
                                    // Uses the current item's notification ID, which belongs to
                                    // whichever download started last.
                                    notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                                }
                            }
                        };

                        int downloadId = downloadTask.a(new b() {
                            @Override
                            public void onDownloadComplete() {

                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                                builder.b("Download successfull");
                                // Titles longer than 21 characters become their first 20 plus
                                // "..". A 25-character title shows as 22 characters, and a
                                // 21-character title shows whole.
                                builder.a((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.N.icon = R.drawable.ic_notification_music;
                                // 100 of 100 shows a full bar.
                                builder.a(100, 100, false);
                                notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                                // A download is recorded only on success, and the duplicate check
                                // above reads this record.
                                AppPrefs.addDownload(DownloadService.this, currentMediaItem);

                                // The scan registers the finished file with the media store so
                                // other audio apps can find it.
                                MediaScannerConnection.scanFile(context,
                                        new String[]{mediaItem.getDownload(context).getFilePath()}, new String[]{"audio/mpeg"},
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }

                                        });

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Audio.Media.DATE_ADDED, new Date().toString());
                                values.put(MediaStore.Audio.Media.DATA, mediaItem.getDownload(context).getFilePath());
                                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                                values.put(MediaStore.Audio.Media.TITLE, mediaItem.getTitle());
                                values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());

                                // Insert errors are ignored, so the scan above is then the only
                                // registration.
                                try {
                                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception ex) {

                                }

                            }

                            @Override
                            public void onError(e.f.a error) {
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                                builder.b("Download failed. Try again please.");
                                builder.a((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.N.icon = R.drawable.ic_notification_music;
                                notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                            }
                        });
                        currentMediaItem.setDownloadId(downloadId);
                    } catch (Exception ex) {
                        // Any exception while building or starting the request only shows a toast.
                        // No failure broadcast is sent.
                        Toast.makeText(DownloadService.this, "Nothing to download. = " + ex.getLocalizedMessage() + ".\n Try again later, please!", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Repeat requests for a recorded item end here with a toast.
                    Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
                }
            }

        }
    };

    //Registers the single-file receiver with the single-file action
    private void register_startBulkDownloadFile(){
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_START_DOWNLOAD_FILE);
            registerAppReceiver(startDownloadFile, filter);
        } catch (Exception e) {

        }
    }
    /**
     * Bulk variant. It works like startDownloadFile but shows the shared bulk notification.
     */
    public BroadcastReceiver startBulkDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if(!checkPermission())
            {
                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();

            }
            else
            {
                final MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
                currentMediaItem = mediaItem;
                String url = currentMediaItem.getTrackUrl();
                String path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator;

                File dir = new File(path);
                if (!dir.exists())
                    dir.mkdir();

                // Uses buildTrackName, while the single-file receiver uses buildTrackFileName.
                String filename = AccountUtil.buildTrackName(mediaItem.getTitle(),mediaItem.getArtist())+".mp3";

                Download favorite = AppPrefs.getDownload(mediaItem.getMediaId());

                // The bulk notification is posted before the duplicate check, so it appears even
                // for items already downloaded.
                addNotificationProgressBulk(currentMediaItem);
                if ( favorite == null) {

                    try {


                        d_2 request = new d_2(url, path, filename);

                        a downloadTask = new a(request);

                        downloadTask.n = new e_2() {
                            @Override
                            public void onStartOrResume() {
                                // Not using
                            }
                        };

                        downloadTask.o = new c_2() {
                            @Override
                            public void onPause() {
                                // Not using
                            }
                        };

                        new Object() {
                            public void onCancel() {
                                // Not using
                            }
                        };

                        downloadTask.l = new e.f.d_2() {
                            @Override
                            public void onProgress(i_2 progress) {
                                if (builder != null) {
                                    builder.a((int) progress.b, (int) progress.a_4, false);
                                    builder.N.icon = R.drawable.ic_notification_music;
                                    notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                                }
                            }
                        };

                        int downloadId = downloadTask.a(new b() {
                            @Override
                            public void onDownloadComplete() {

                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                                builder.b("Download successfull");
                                builder.a((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.N.icon = R.drawable.ic_notification_music;
                                builder.a(100, 100, false);
                                notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                                AppPrefs.addDownload(DownloadService.this, currentMediaItem);
                                MediaScannerConnection.scanFile(context,
                                        new String[]{mediaItem.getDownload(context).getFilePath()}, new String[]{"audio/mpeg"},
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }

                                        });

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Audio.Media.DATE_ADDED, new Date().toString());
                                values.put(MediaStore.Audio.Media.DATA, mediaItem.getDownload(context).getFilePath());
                                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                                values.put(MediaStore.Audio.Media.TITLE, mediaItem.getTitle());
                                values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());


                                getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                            }

                            @Override
                            public void onError(e.f.a error) {
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                                builder.b("Download failed. Try again please.");
                                builder.a((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.N.icon = R.drawable.ic_notification_music;
                                notificationManager.a(currentMediaItem.getNotificationId(), builder.a());
                            }
                        });
                        currentMediaItem.setDownloadId(downloadId);
                    } catch (Exception ex) {
                        Toast.makeText(DownloadService.this, "Nothing to download. = " + ex.getLocalizedMessage() + ".\n Try again later, please!", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
                }
            }

        }
    };

    /**
     * Both receivers use this. Listeners tell success from failure by the BROADCAST_MESSAGE extra.
     */
    private void sendBroadcast(MediaItem mediaItem, String message){
        Intent intent = new Intent();
        intent.setAction(BROADCAST_RECEIVE_DOWNLOAD_FILE);
        intent.putExtra(MEDIA_ITEM, mediaItem);
        intent.putExtra(BROADCAST_MESSAGE, message );
        this.sendBroadcast( intent );
    }

    /**
     * Creates a new builder and manager for each download and posts under the item's own
     * notification ID.
     */
    private void addNotificationProgress(MediaItem item) {

        builder = new h_2(this, "music_downloader_mp3juice_jdoe");
        builder.N.icon = R.drawable.ic_notification_music;
        builder.b("Downloading");
        builder.a(item.getTitle());
        builder.l = 0;

        builder.a(4);
        builder.a(8, true);
        builder.a(16, true);
        // The pattern has a single zero-delay entry and no vibrate segment, so the notification
        // does not vibrate.
        builder.N.vibrate = new long[] { 0L };

        notificationManager = new l(DownloadService.this);
        notificationManager.a(item.getNotificationId(), builder.a());

    }

    /**
     * Same setup as addNotificationProgress, but posted under BULKDOWNLOADER_NOTIFICATION_ID.
     */
    private void addNotificationProgressBulk(MediaItem item) {

        builder = new h_2(this, "music_downloader_mp3juice_jdoe");
        builder.N.icon = R.drawable.ic_notification_music;
        builder.b("Bulk Downloading");
        builder.a(item.getTitle());
        builder.l = -1;

        builder.a(4);
        builder.a(8, true);
        builder.a(16, true);
        builder.N.vibrate = new long[] { 0L };

        notificationManager = new l(DownloadService.this);
        notificationManager.a(BULKDOWNLOADER_NOTIFICATION_ID, builder.a());
    }


    /**
     * Checks only WRITE_EXTERNAL_STORAGE. Any result other than granted returns false.
     */
    public boolean checkPermission() {
        int result = d.i.i.a.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }

        return false;
    }

}
