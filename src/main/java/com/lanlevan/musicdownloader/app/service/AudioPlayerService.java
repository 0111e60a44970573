/*
 * Keeps one ExoPlayer and a queue made of two parallel lists: songs and a ConcatenatingMediaSource
 * whose window i plays songs.get(i). getplayerInstance rebuilds both lists, and the add and remove
 * receivers change both at the same index so they stay in step. A player listener counts each
 * newly started item once in the History rows. The notification manager drives the foreground
 * state: the service enters foreground when the player notification starts and leaves it when that
 * notification is cancelled. onDestroy unregisters the receivers before releasing the player.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.activity.PlayerActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue for every screen: one player, the queue's items in the player's window order, the
 * playback notification (Favorite and Close actions) and the media session. Screens bind it through
 * MyBinder, start a queue with getplayerInstance and add or remove rows by broadcast.
 */
public class AudioPlayerService extends Service {

    /** The broadcast suffixes of the screens (and of TimerService, "rowan"). */
    public static final String[] SUFFIXES = {"allen", "casey", "dana", "demo", "robin", "jdoe", "rowan"};
    /**
     * The full action is this prefix plus one entry of SUFFIXES, and the intent carries the
     * MediaItem as a Parcelable extra named by that full action.
     */
    public static final String BROADCAST_ADD_AUDIO = "add_new_audio_mp3downloader_mp3juice_";
    /**
     * A single fixed action; the position to remove travels as an int extra whose key is this same
     * string.
     */
    public static final String BROADCAST_REMOVE_AUDIO = "remove_audio_mp3downloader_mp3juice_casey";
    /**
     * Sent after a row is removed so the player screen can redraw its list.
     */
    public static final String BROADCAST_REMOVED_AUDIO = "broadcast_receive_removed_audio_mp3juice_jdoe";
    public static final String BROADCAST_STOP_PLAYER = "stop_music_player_mp3downloader_mp3juice_";
    public static final String BROADCAST_STOP_SERVICE = "stop_music_player_service_mp3downloader_mp3juice_";

    /**
     * Returns this service instance, so a bound screen calls its methods directly.
     */
    public final IBinder mBinder = new MyBinder();

    /**
     * Created once in onCreate and released in onDestroy; every getplayerInstance call returns
     * this same object.
     */
    public SimpleExoPlayer player;
    public DefaultDataSourceFactory dataSourceFactory;
    /** The queue; the player's window i plays songs.get(i). The notification reads the same list. */
    public final ArrayList<MediaItem> songs = new ArrayList<>();
    /**
     * Must stay index-aligned with songs; getplayerInstance replaces it, and the receivers append
     * to it or remove from it.
     */
    public ConcatenatingMediaSource mediaSource;
    /** The tag of the last getplayerInstance call ("player", "radio", "mixed", "ysupport", "elsesupport"). */
    public String currentState = "";
    /**
     * True from creation until the first getplayerInstance call.
     */
    public boolean firstPlay = true;
    /**
     * Read from the "saved_autoplay_player" preference at creation; setAutoPlay changes only this
     * in-memory value.
     */
    public boolean autoPlay;
    /** The item last recorded as played, so one play is counted once. */
    public MediaItem recordedItem;

    public MediaSessionCompat mediaSession;
    public PlayerNotificationManager playerNotificationManager;
    /**
     * Holds a reference to the same songs list, so it sees every queue change without being told.
     */
    public CustomActionNotification customActionNotification;

    public class MyBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        autoPlay = AppPrefs.getBoolean("saved_autoplay_player");
        // The data source factory must exist before any buildMediaSource call.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        mediaSource = new ConcatenatingMediaSource();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        // Track changes show up as position discontinuities and buffering as state changes, and
        // both call recordNowPlaying, which skips items already counted.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                recordNowPlaying();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                recordNowPlaying();
            }
        });

        mediaSession = new MediaSessionCompat(this, C.MEDIA_SESSION_TAG);
        mediaSession.setActive(true);

        customActionNotification = new CustomActionNotification(this, songs);
        playerNotificationManager = new PlayerNotificationManager(this, C.PLAYBACK_CHANNEL_ID, C.PLAYBACK_NOTIFICATION_ID,
                new DescriptionAdapter(), customActionNotification);
        // Ties foreground status to the player notification; stopForeground(true) also removes the
        // notification.
        playerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                stopForeground(true);
            }
        });
        playerNotificationManager.setSmallIcon(R.drawable.ic_notification_music);
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        playerNotificationManager.setPlayer(player);

        IntentFilter addFilter = new IntentFilter();
        IntentFilter stopFilter = new IntentFilter();
        IntentFilter stopServiceFilter = new IntentFilter();
        // Each of the three filters gets seven actions, for example
        // "add_new_audio_mp3downloader_mp3juice_allen" through "..._rowan".
        for (String suffix : SUFFIXES) {
            addFilter.addAction(BROADCAST_ADD_AUDIO + suffix);
            stopFilter.addAction(BROADCAST_STOP_PLAYER + suffix);
            stopServiceFilter.addAction(BROADCAST_STOP_SERVICE + suffix);
        }
        registerAppReceiver(addAudio, addFilter);
        registerAppReceiver(removeAudio, new IntentFilter(BROADCAST_REMOVE_AUDIO));
        registerAppReceiver(stopPlayer, stopFilter);
        registerAppReceiver(stopPlayerService, stopServiceFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainActivity starts it with startForegroundService, which needs startForeground at once; while nothing plays
        // this plain notification stands where the player's notification (same id) comes later.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            startForeground(C.PLAYBACK_NOTIFICATION_ID, new NotificationCompat.Builder(this, C.PLAYBACK_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification_music).setContentTitle(getString(R.string.app_name)).build());
        }
        // Not sticky: after the system kills the process, the service is not restarted without a
        // new start request.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered first so no broadcast reaches the player after it is
        // released. The notification manager is detached before player.release().
        unregisterReceiver(addAudio);
        unregisterReceiver(removeAudio);
        unregisterReceiver(stopPlayer);
        unregisterReceiver(stopPlayerService);
        playerNotificationManager.setPlayer(null);
        mediaSession.release();
        player.release();
        super.onDestroy();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching these
        // receivers; earlier versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Replaces the queue with songs, plays it from index and remembers the tag as the current
     * state. Returns the service's one player.
     */
    public SimpleExoPlayer getplayerInstance(ArrayList<MediaItem> songs, int index, String tag) {
        // The list is cleared and refilled rather than replaced because the field is final and
        // shared with customActionNotification.
        this.songs.clear();
        this.songs.addAll(songs);
        mediaSource = new ConcatenatingMediaSource();
        for (MediaItem item : songs) {
            mediaSource.addMediaSource(buildMediaSource(item));
        }
        // Cleared so the starting item is counted even if it is the same object that was counted
        // last.
        recordedItem = null;
        player.prepare(mediaSource);
        // index is a window of the new source. For example, with five songs and index 2, playback
        // starts at position 0 of the third song.
        player.seekTo(index, 0);
        player.setPlayWhenReady(true);
        currentState = tag;
        firstPlay = false;
        return player;
    }

    /** A downloaded track plays from its file, any other from the track URL the screen set. */
    public MediaSource buildMediaSource(MediaItem item) {
        // The download lookup runs when the source is built, so a track downloaded later keeps
        // streaming from its URL until it is queued again.
        Download download = AppPrefs.findDownload(item.getMediaId());
        Uri uri = download != null ? Uri.fromFile(new File(download.getFilePath())) : Uri.parse(item.getTrackUrl());
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /** Counts a play (History) when a queue item starts playing. */
    public void recordNowPlaying() {
        int index = player.getCurrentWindowIndex();
        // Counts only in STATE_READY, only when the window index lies within songs, and compares
        // objects by reference. For example, items A then B: READY on A saves A; a second READY on
        // A is skipped; moving to B saves B and its playCount rises by one.
        if (player.getPlaybackState() == Player.STATE_READY && index < songs.size() && songs.get(index) != recordedItem) {
            recordedItem = songs.get(index);
            AppPrefs.saveNowPlaying(recordedItem);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public List<MediaItem> currentSongList() {
        return songs;
    }

    /** The title of the item at the player's position, null while the queue is empty. */
    public String getTitleSongNowPlaying() {
        // Without this check, an empty queue would make songs.get throw.
        if (songs.isEmpty()) {
            return null;
        }
        return songs.get(player.getCurrentWindowIndex()).getTitle();
    }

    public boolean isFirstPlay() {
        return firstPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getCurrentState() {
        return currentState;
    }

    /**
     * The repeat and shuffle accessors delegate to the player and store nothing in the service.
     */
    public int getRepeatMode() {
        return player.getRepeatMode();
    }

    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    public boolean getShuffleMode() {
        return player.getShuffleModeEnabled();
    }

    public void setShuffleMode(boolean shuffle) {
        player.setShuffleModeEnabled(shuffle);
    }

    /**
     * add_new_audio_..._<suffix>: the MediaItem under the action's own name is appended to the
     * queue; the ..._show_toast_... extra asks for a toast.
     */
    public BroadcastReceiver addAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For the action "add_new_audio_mp3downloader_mp3juice_dana", the item is read under
            // that key. The replace call gives the toast key
            // "add_new_audio_mp3downloader_show_toast_mp3juice_dana".
            MediaItem item = intent.getParcelableExtra(intent.getAction());
            // Appending to the end of both lists keeps index i of songs matched to window i of the
            // source while playback continues.
            songs.add(item);
            mediaSource.addMediaSource(buildMediaSource(item));
            String toastKey = intent.getAction().replace("add_new_audio_mp3downloader_", "add_new_audio_mp3downloader_show_toast_");
            if (intent.getBooleanExtra(toastKey, false)) {
                Toast.makeText(context, item.getTitle() + " added to queue.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** Removes the queue row at the int extra and tells the player screen. */
    public BroadcastReceiver removeAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the position under the action string, then removes that index from both songs
            // and the source so the two stay aligned.
            int position = intent.getIntExtra(BROADCAST_REMOVE_AUDIO, -1);
            songs.remove(position);
            mediaSource.removeMediaSource(position);
            sendBroadcast(new Intent(BROADCAST_REMOVED_AUDIO));
        }
    };

    public BroadcastReceiver stopPlayer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops playback only; the queue, the notification listener and the service remain.
            player.stop();
        }
    };

    public BroadcastReceiver stopPlayerService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the player, drops foreground status and its notification, then asks to stop.
            // The service ends once no screen is still bound, and onDestroy then runs.
            player.stop();
            stopForeground(true);
            stopSelf();
        }
    };

    /** The notification's text and image for the item at the player's position (Samples). */
    public class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

        /**
         * Builds the description for the item at the player's current window, so the queue must
         * not be empty when the notification asks.
         */
        public MediaDescriptionCompat current(Player player) {
            return Samples.getMediaDescriptionFromMediaItem(AudioPlayerService.this, songs.get(player.getCurrentWindowIndex()));
        }

        @Override
        public String getCurrentContentTitle(Player player) {
            return String.valueOf(current(player).getTitle());
        }

        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            Intent intent = new Intent(AudioPlayerService.this, PlayerActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens
            // PlayerActivity.
            return PendingIntent.getActivity(AudioPlayerService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public String getCurrentContentText(Player player) {
            return String.valueOf(current(player).getDescription());
        }

        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // The bitmap is returned directly from the description, and the callback is never
            // called.
            return current(player).getIconBitmap();
        }
    }
}
