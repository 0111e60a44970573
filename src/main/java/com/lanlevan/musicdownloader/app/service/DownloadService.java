/*
 * Runs a bound service that downloads tracks on request by broadcast. On creation it registers one
 * receiver for single downloads and one for bulk downloads, and it unregisters both on destroy.
 * Each receiver checks the storage write permission and reads a MediaItem extra. It then builds a
 * folder under external storage named after the app and a file name from title and artist. It does
 * nothing more than show a toast if AppPrefs already records the item; otherwise it starts a
 * PRDownloader request. Progress and outcome update a notification through a builder captured per
 * download. On completion the item is recorded, scanned and inserted into MediaStore, and
 * sendBroadcast reports success or failure with the suffix of the start action. Single downloads
 * post under each item's own notification id, while bulk downloads share one fixed id.
 */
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

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.io.File;
import java.util.Date;

public class DownloadService extends Service{

    /**
     * The result broadcast carries MEDIA_ITEM and BROADCAST_MESSAGE, and the message is either
     * BROADCAST_MESSAGE_SUCCESS or BROADCAST_MESSAGE_FAILED, each with the suffix of the start
     * action it answers in place of "_jdoe" (SENDER_SUFFIXES).
     */
    public static final String BROADCAST_RECEIVE_DOWNLOAD_FILE = "receive_download_file_mp3downloader_mp3juice_jdoe";
    /**
     * The receiver also listens for this string with "_jdoe" replaced by each suffix, e.g.
     * "_casey" gives start_download_file_mp3downloader_mp3juice_casey.
     */
    public static final String BROADCAST_START_DOWNLOAD_FILE="start_download_file_mp3downloader_mp3juice_jdoe";
    /**
     * Registered alone, without suffixed variants; since it ends in "_jdoe", bulk replies use the
     * base result strings unchanged.
     */
    public static final String BROADCAST_START_BULK_DOWNLOAD_FILE="start_bulk_download_file_mp3downloader_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE = "message_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE_SUCCESS = "success_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE_FAILED = "failed_mp3juice_jdoe";
    /** The screens send BROADCAST_START_DOWNLOAD_FILE and listen for the result under these suffixes. */
    public static final String[] SENDER_SUFFIXES = {"_allen", "_casey", "_dana", "_demo", "_robin", "_jdoe"};
    /**
     * Every bulk item posts under this one id, so each bulk notification replaces the previous one
     * instead of stacking.
     */
    public static final int BULKDOWNLOADER_NOTIFICATION_ID = 39824;

    /**
     * Extra key for the Parcelable MediaItem, used both in start intents and in result broadcasts.
     */
    public static final String MEDIA_ITEM="media_item";

    /*
     * region service starts
     */
    public MediaItem currentMediaItem;

    /**
     * Each download replaces these when it starts; its callbacks keep the builder it started with.
     */
    public NotificationManagerCompat notificationManager;
    public NotificationCompat.Builder builder;

    /**
     * Bound clients get this binder and call getService to reach the running instance and its
     * public members directly.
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
        // The receivers are registered for the service's whole lifetime; onDestroy removes them.
        register_startDownloadFile();
        register_startBulkDownloadFile();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is not read. START_NOT_STICKY means the system does not recreate the
        // service after killing it unless start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Ignore receivers that are not registered
        try{
            unregisterReceiver(startDownloadFile);
        }catch(Exception e){}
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
            // Example: the suffix "_dana" adds start_download_file_mp3downloader_mp3juice_dana;
            // the "_jdoe" entry reproduces the base action.
            for (String suffix : SENDER_SUFFIXES) filter.addAction(BROADCAST_START_DOWNLOAD_FILE.replace("_jdoe", suffix));
            // Any exception here is dropped, leaving the receiver unregistered, and later start
            // broadcasts then get no response.
            registerAppReceiver(startDownloadFile, filter);
        } catch (Exception e) {}
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 a context-registered receiver can declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions have no export flag, so the receiver is registered without one.
            registerReceiver(receiver, filter);
        }
    }
    public BroadcastReceiver startDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {


            // Without the permission only a toast is shown; no result broadcast is sent, so the
            // requesting screen gets no reply.
            if(!checkPermission())
            {
                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();

            }
            else
            {
                // The sender must supply this extra: the dereferences below run outside the try
                // block.
                final MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
                currentMediaItem = mediaItem;
                String url = currentMediaItem.getTrackUrl();
                // Ends with a separator so PRDownloader gets a directory: the external storage
                // root, then the app_name string, then a separator.
                String path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator;

                File dir = new File(path);
                // mkdir creates only the last folder level, so the storage root must already
                // exist; its result is not checked.
                if (!dir.exists())
                    dir.mkdir();

                // The title and artist joined by joinTitleArtist, with ".mp3" appended, give the
                // target file name; the bulk receiver names files the same way.
                String filename = AccountUtil.joinTitleArtist(mediaItem.getTitle(),mediaItem.getArtist())+".mp3";

                // Duplicates are detected by media id in AppPrefs' records, not by checking
                // whether the file is on disk.
                Download download = AppPrefs.findDownload(mediaItem.getMediaId());
                if ( download == null) {

                    try {
                        // Must run before the capture below, because it creates the builder field
                        // that this download keeps.
                        addNotificationProgress(currentMediaItem);
                        // This download's own builder: a later download replaces the field, not this.
                        final NotificationCompat.Builder builder = DownloadService.this.builder;

                        // Builds the request for url into path/filename; nothing is fetched until
                        // start is called.
                        DownloadRequest downloadTask = PRDownloader.download(url, path, filename).build();

                        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                // Not using
                            }
                        });

                        downloadTask.setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                // Not using
                            }
                        });

                        downloadTask.setOnCancelListener(new OnCancelListener() {
                            public void onCancel() {
                                // Not using
                            }
                        });

                        downloadTask.setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                if (builder != null) {
                                    // Example: totalBytes 4,000,000 and currentBytes 1,000,000
                                    // draw the bar a quarter full.
                                    builder.setProgress((int) progress.totalBytes, (int) progress.currentBytes, false);
                                    builder.setSmallIcon(R.drawable.ic_notification_music);
                                    // Posting under the item's own notification id lets several
                                    // single downloads show separate progress notifications.
                                    notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                                }
                            }
                        });

                        int downloadId = downloadTask.start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                                // The reply is built from this request's own start action, so it
                                // carries the suffix the sender listens for.
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS, intent.getAction());
                                builder.setContentTitle("Download successfull");
                                // Titles longer than 21 characters keep their first 20 plus "..",
                                // e.g. a 30-character title shows 22 characters; a title of
                                // exactly 21 is shown whole.
                                builder.setContentText((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.setSmallIcon(R.drawable.ic_notification_music);
                                // Forces a full bar whatever the byte totals were.
                                builder.setProgress(100, 100, false);
                                notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                                // The record is added before getDownload(context) is called below
                                // for the file path.
                                AppPrefs.addDownload(DownloadService.this, mediaItem);

                                // Asks the media scanner to index the new file as audio/mpeg; the
                                // callback only logs the path and resulting URI.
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

                                try {
                                    // Any exception from the insert is caught and dropped, so the
                                    // download still counts as a success.
                                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception ex) {

                                }

                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // Failure is reported with the same suffix rule as success; the
                                // bar keeps its last progress value.
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED, intent.getAction());
                                builder.setContentTitle("Download failed. Try again please.");
                                builder.setContentText((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.setSmallIcon(R.drawable.ic_notification_music);
                                notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                            }
                        });
                        // The id returned by start is stored on the item.
                        currentMediaItem.setDownloadId(downloadId);
                    } catch (Exception ex) {
                        // An exception while building or starting the request ends in a toast
                        // only; no result broadcast is sent.
                        Toast.makeText(DownloadService.this, "Nothing to download. = " + ex.getLocalizedMessage() + ".\n Try again later, please!", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // An item already recorded gets neither a notification nor a result broadcast.
                    Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
                }
            }

        }
    };

    //Registers the bulk receiver with the bulk action
    private void register_startBulkDownloadFile(){
        try {
            // Only the base bulk action is added, so suffixed bulk actions reach no receiver here.
            registerAppReceiver(startBulkDownloadFile, new IntentFilter(BROADCAST_START_BULK_DOWNLOAD_FILE));
        } catch (Exception e) {

        }
    }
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

                // Named as the single-file receiver names it (joinTitleArtist).
                String filename = AccountUtil.joinTitleArtist(mediaItem.getTitle(),mediaItem.getArtist())+".mp3";

                // Looked up before the notification is posted below.
                Download download = AppPrefs.findDownload(mediaItem.getMediaId());

                // Unlike the single receiver, the notification is posted before the duplicate
                // check, so an already recorded item still shows "Bulk Downloading".
                addNotificationProgressBulk(currentMediaItem);
                // This download's own builder, as in startDownloadFile.
                final NotificationCompat.Builder builder = DownloadService.this.builder;
                if ( download == null) {

                    try {


                        DownloadRequest downloadTask = PRDownloader.download(url, path, filename).build();

                        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                // Not using
                            }
                        });

                        downloadTask.setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                // Not using
                            }
                        });

                        downloadTask.setOnCancelListener(new OnCancelListener() {
                            public void onCancel() {
                                // Not using
                            }
                        });

                        downloadTask.setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                if (builder != null) {
                                    builder.setProgress((int) progress.totalBytes, (int) progress.currentBytes, false);
                                    builder.setSmallIcon(R.drawable.ic_notification_music);
                                    // The shared bulk id means concurrent bulk items overwrite one
                                    // another's progress in a single notification.
                                    notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());
                                }
                            }
                        });

                        int downloadId = downloadTask.start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                                // The bulk action ends in "_jdoe", so the reply uses the base
                                // action, extra name and message.
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS, intent.getAction());
                                builder.setContentTitle("Download successfull");
                                builder.setContentText((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.setSmallIcon(R.drawable.ic_notification_music);
                                builder.setProgress(100, 100, false);
                                notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());
                                // As in the single receiver, the record is added before
                                // getDownload is called below.
                                AppPrefs.addDownload(DownloadService.this, mediaItem);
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

                                // Insert errors (e.g. "Mutation of _data is not allowed") are ignored, as above.
                                try {
                                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception ex) {}

                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED, intent.getAction());
                                builder.setContentTitle("Download failed. Try again please.");
                                builder.setContentText((mediaItem.getTitle().length() > 21 ? (mediaItem.getTitle().substring(0, 20) + "..") : mediaItem.getTitle()));
                                builder.setSmallIcon(R.drawable.ic_notification_music);
                                // Failure updates the shared bulk notification, replacing whatever
                                // item it last showed.
                                notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());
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
     * The action, extra name and message take the suffix of startAction, the action answered.
     */
    private void sendBroadcast(MediaItem mediaItem, String message, String startAction){
        // Takes everything from the last underscore on, e.g.
        // start_download_file_mp3downloader_mp3juice_casey gives "_casey". An action without an
        // underscore makes lastIndexOf return -1, and substring then throws.
        String suffix = startAction.substring(startAction.lastIndexOf('_'));
        Intent intent = new Intent();
        // With "_casey" the action becomes receive_download_file_mp3downloader_mp3juice_casey.
        intent.setAction(BROADCAST_RECEIVE_DOWNLOAD_FILE.replace("_jdoe", suffix));
        intent.putExtra(MEDIA_ITEM, mediaItem);
        // With "_casey" the extra is named message_mp3juice_casey and holds success_mp3juice_casey
        // or failed_mp3juice_casey.
        intent.putExtra(BROADCAST_MESSAGE.replace("_jdoe", suffix), message.replace("_jdoe", suffix));
        // Calls Context's one-argument sendBroadcast, not this helper; no package or permission is
        // set on the intent.
        this.sendBroadcast( intent );
    }

    private void addNotificationProgress(MediaItem item) {

        // Bound to this literal channel id; from Android 8 the notification appears only if a
        // channel with this id has been created.
        builder = new NotificationCompat.Builder(this, "music_downloader_mp3juice_jdoe");
        builder.setSmallIcon(R.drawable.ic_notification_music);
        builder.setContentTitle("Downloading");
        builder.setContentText(item.getTitle());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        // Later notify calls for the same id update the notification without alerting again, so
        // progress updates stay quiet.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        // The pattern is a single zero-length delay with no vibration segment.
        builder.setVibrate(new long[] { 0L });

        // Replaced on every download; each instance wraps this same service context.
        notificationManager = NotificationManagerCompat.from(DownloadService.this);
        notificationManager.notify(item.getNotificationId(), builder.build());

    }

    private void addNotificationProgressBulk(MediaItem item) {

        builder = new NotificationCompat.Builder(this, "music_downloader_mp3juice_jdoe");
        builder.setSmallIcon(R.drawable.ic_notification_music);
        builder.setContentTitle("Bulk Downloading");
        builder.setContentText(item.getTitle());
        // Bulk notifications use low priority, where single downloads use the default.
        builder.setPriority(NotificationCompat.PRIORITY_LOW);

        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setVibrate(new long[] { 0L });

        notificationManager = NotificationManagerCompat.from(DownloadService.this);
        notificationManager.notify(BULKDOWNLOADER_NOTIFICATION_ID, builder.build());
    }


    public boolean checkPermission() {
        // Both receivers gate on this check; it only reads the grant state and never requests the
        // permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }

        return false;
    }

}
