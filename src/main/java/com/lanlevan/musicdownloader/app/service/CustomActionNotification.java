/*
 * Supplies Favorite and Close buttons to an ExoPlayer PlayerNotificationManager and handles taps
 * on them. The notification manager first calls createCustomActions to build one broadcast
 * PendingIntent per button, keyed by action name. It then asks getCustomActions which of those
 * names to show and in what order, and calls onCustomAction when one is tapped. Close only sends a
 * stop broadcast. Favorite toggles the favorite state of the item at the player's current window
 * index in mediaItems, so that list must follow the player's playlist order.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.model.Favorite;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.mp3downloader.lanlevan.download.R;

import androidx.core.app.NotificationCompat;

import com.lanlevan.musicdownloader.app.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomActionNotification implements PlayerNotificationManager.CustomActionReceiver {

    public static final String CONSTANTS_ACTION = "constant_action";

    /**
     * Request code for the Close PendingIntent; it differs from the Favorite code, so each button
     * keeps its own PendingIntent.
     */
    public static final int STATIC_ACTION_CLOSE_REQUEST_CODE = 38986;
    public static final String STATIC_ACTION_CLOSE = "Close";

    public static final int STATIC_ACTION_FAVORITE_REQUEST_CODE = 38996;
    public static final String STATIC_ACTION_FAVORITE = "Favorite";

    public Context context;
    /**
     * Indexed by the player's current window index in onCustomAction, so it must hold at least as
     * many items as the player has windows.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();

    public NotificationCompat.Action close;
    public NotificationCompat.Action favorite;

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen here.
     */
    public CustomActionNotification(Context mediaSessionContext, ArrayList<MediaItem> list) {
        this.context = mediaSessionContext;
        this.mediaItems = list;
    }


    @Override
    public Map<String, NotificationCompat.Action> createCustomActions(Context context) {
        // Replaces the constructor's context; onCustomAction later sends its broadcast and toasts
        // through whichever context was stored last.
        this.context = context;

        /* action Favorite  */
        Intent intentFavorite = new Intent(STATIC_ACTION_FAVORITE).setPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this
        // one, so each call invalidates the intents built by earlier calls.
        PendingIntent pendingIntentFavorite = PendingIntent.getBroadcast(context, STATIC_ACTION_FAVORITE_REQUEST_CODE, intentFavorite, PendingIntent.FLAG_CANCEL_CURRENT);
        favorite = new NotificationCompat.Action(R.drawable.ic_favorite_black_24dp, STATIC_ACTION_FAVORITE, pendingIntentFavorite);

        /* action Close */
        Intent intentClose = new Intent(STATIC_ACTION_CLOSE).setPackage(context.getPackageName());
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context, STATIC_ACTION_CLOSE_REQUEST_CODE, intentClose, PendingIntent.FLAG_CANCEL_CURRENT);
        close = new NotificationCompat.Action(R.drawable.ic_close_black_24dp, STATIC_ACTION_CLOSE, pendingIntentClose);


        // Keys must equal the names returned by getCustomActions, because the notification manager
        // looks the actions up by those names.
        Map<String, NotificationCompat.Action> actionMap = new HashMap<>();
        actionMap.put(STATIC_ACTION_FAVORITE, favorite);
        actionMap.put(STATIC_ACTION_CLOSE, close);

        return  actionMap;
    }

    /*
     *getCustomActions
     */
    @Override
    public List<String> getCustomActions(Player player) {
        // Favorite is listed before Close, so the buttons appear in that order.
        ArrayList<String> actionNames = new ArrayList<>();

        /*
         * add your actions
         */
        actionNames.add(STATIC_ACTION_FAVORITE);
        actionNames.add(STATIC_ACTION_CLOSE);

        return actionNames;
    }

    /*
     * OnCustomAction
     */
    @Override
    public void onCustomAction(Player player, String action, Intent intent) {

        // The action is compared without regard to case.
        if( action.equalsIgnoreCase(STATIC_ACTION_CLOSE)) {

            /* ask the music player service to stop by sending a broadcast */

            Intent stopServiceIntent = new Intent("stop_music_player_service_mp3downloader_mp3juice_jdoe");
            // Closing does not touch the player here; it only sends a broadcast with a fixed
            // action for a receiver elsewhere to act on.
            context.sendBroadcast(stopServiceIntent);

        } else if(action.equalsIgnoreCase(STATIC_ACTION_FAVORITE)){
            MediaItem selectedMediaItem = mediaItems.get(player.getCurrentWindowIndex());
            // Looked up before the toggle, so a null result means the item was not yet a favorite
            // and the toggle adds it.
            Favorite favorite = AppPrefs.findFavorite(selectedMediaItem.getMediaId());

            /* add to or remove from favorite list*/
            AppPrefs.toggleFavorite(mediaItems.get(player.getCurrentWindowIndex()));


            // The message follows the state before the toggle: an existing favorite is reported as
            // removed.
            if(favorite!=null){
                Toast.makeText(context, selectedMediaItem.getTitle() + " removed from Favorites", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, selectedMediaItem.getTitle() + " added to Favorites", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
