// Stand-in for ExoPlayer 2.9's PlayerNotificationManager (ExoPlayer is not served here): posts a media notification for
// the player while it is not idle (title, text and icon from the MediaDescriptionAdapter; previous, play/pause, next and
// the CustomActionReceiver's actions), cancels it when idle, and carries out the actions tapped.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerNotificationManager {

    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        @Nullable
        PendingIntent createCurrentContentIntent(Player player);

        @Nullable
        String getCurrentContentText(Player player);

        @Nullable
        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface CustomActionReceiver {
        Map<String, NotificationCompat.Action> createCustomActions(Context context);

        List<String> getCustomActions(Player player);

        void onCustomAction(Player player, String action, Intent intent);
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    /** Handed to getCurrentLargeIcon; the app's adapter answers its icon at once and hands nothing over later. */
    public final class BitmapCallback {
    }

    public static final String ACTION_PLAY = "com.google.android.exoplayer.play";
    public static final String ACTION_PAUSE = "com.google.android.exoplayer.pause";
    public static final String ACTION_PREVIOUS = "com.google.android.exoplayer.prev";
    public static final String ACTION_NEXT = "com.google.android.exoplayer.next";

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    @Nullable
    private final CustomActionReceiver customActionReceiver;
    private final Map<String, NotificationCompat.Action> playbackActions = new HashMap<>();
    private final Map<String, NotificationCompat.Action> customActions;
    private final IntentFilter intentFilter = new IntentFilter();
    private final NotificationManagerCompat notificationManager;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            startOrUpdateNotification();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            startOrUpdateNotification();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            startOrUpdateNotification();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            startOrUpdateNotification();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            startOrUpdateNotification();
        }
    };
    private final BroadcastReceiver notificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (player == null || !isNotificationStarted || action == null) {
                return;
            }
            if (ACTION_PLAY.equals(action)) {
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(player.getCurrentWindowIndex(), 0);
                }
                player.setPlayWhenReady(true);
            } else if (ACTION_PAUSE.equals(action)) {
                player.setPlayWhenReady(false);
            } else if (ACTION_PREVIOUS.equals(action)) {
                player.previous();
            } else if (ACTION_NEXT.equals(action)) {
                player.next();
            } else if (customActionReceiver != null && customActions.containsKey(action)) {
                customActionReceiver.onCustomAction(player, action, intent);
            }
        }
    };

    private Player player;
    private NotificationListener notificationListener;
    private MediaSessionCompat.Token mediaSessionToken;
    private boolean isNotificationStarted;
    private int smallIconResourceId = android.R.drawable.ic_media_play;

    public PlayerNotificationManager(Context context, String channelId, int notificationId,
            MediaDescriptionAdapter mediaDescriptionAdapter, @Nullable CustomActionReceiver customActionReceiver) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.customActionReceiver = customActionReceiver;
        notificationManager = NotificationManagerCompat.from(this.context);
        // Only previous, play, pause and next actions are built here, whereas ExoPlayer 2.9 also
        // offers rewind, fast-forward and stop actions.
        addPlaybackAction(ACTION_PREVIOUS, android.R.drawable.ic_media_previous, "Previous");
        addPlaybackAction(ACTION_PLAY, android.R.drawable.ic_media_play, "Play");
        addPlaybackAction(ACTION_PAUSE, android.R.drawable.ic_media_pause, "Pause");
        addPlaybackAction(ACTION_NEXT, android.R.drawable.ic_media_next, "Next");
        customActions = customActionReceiver != null
                ? customActionReceiver.createCustomActions(this.context)
                : Collections.<String, NotificationCompat.Action>emptyMap();
        for (String action : customActions.keySet()) {
            intentFilter.addAction(action);
        }
    }

    private void addPlaybackAction(String action, int icon, String title) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        playbackActions.put(action, new NotificationCompat.Action(icon, title, pendingIntent));
        intentFilter.addAction(action);
    }

    /** Follows this player (null: none); the notification is shown while it is not idle. */
    public final void setPlayer(@Nullable Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
            if (player == null) {
                stopNotification();
            }
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            startOrUpdateNotification();
        }
    }

    public final void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public final void setMediaSessionToken(MediaSessionCompat.Token token) {
        mediaSessionToken = token;
        invalidate();
    }

    public final void setSmallIcon(int smallIconResourceId) {
        this.smallIconResourceId = smallIconResourceId;
        invalidate();
    }

    private void invalidate() {
        if (isNotificationStarted && player != null) {
            updateNotification();
        }
    }

    private void startOrUpdateNotification() {
        if (player != null && player.getPlaybackState() != Player.STATE_IDLE && !player.getCurrentTimeline().isEmpty()) {
            Notification notification = updateNotification();
            if (!isNotificationStarted) {
                isNotificationStarted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(notificationBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(notificationBroadcastReceiver, intentFilter);
                }
                if (notificationListener != null) {
                    notificationListener.onNotificationStarted(notificationId, notification);
                }
            }
        } else if (isNotificationStarted) {
            stopNotification();
        }
    }

    private void stopNotification() {
        if (isNotificationStarted) {
            notificationManager.cancel(notificationId);
            isNotificationStarted = false;
            context.unregisterReceiver(notificationBroadcastReceiver);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }

    private Notification updateNotification() {
        boolean playing = player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResourceId)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setLargeIcon(mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback()));
        List<String> actionNames = new ArrayList<>();
        if (player.hasPrevious()) {
            actionNames.add(ACTION_PREVIOUS);
        }
        actionNames.add(playing ? ACTION_PAUSE : ACTION_PLAY);
        if (player.hasNext()) {
            actionNames.add(ACTION_NEXT);
        }
        if (customActionReceiver != null) {
            actionNames.addAll(customActionReceiver.getCustomActions(player));
        }
        for (String name : actionNames) {
            NotificationCompat.Action action = playbackActions.containsKey(name)
                    ? playbackActions.get(name) : customActions.get(name);
            if (action != null) {
                builder.addAction(action);
            }
        }
        // ExoPlayer sets which actions appear in the compact view; this stub sets none on the
        // style, only the session token.
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        if (mediaSessionToken != null) {
            style.setMediaSession(mediaSessionToken);
        }
        builder.setStyle(style);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        return notification;
    }
}
