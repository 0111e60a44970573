/*
 * Shows the audio service's current queue with a now-playing bar. The service is bound in onStart
 * and released in onStop. onServiceConnected takes the service's player, attaches it to the player
 * view and calls showQueue, which builds a PlayerAdapter and then fills the bar through
 * showNowPlaying. playQueue is the path back from a row: it asks the service for a player on that
 * list and applies the saved options.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.PlayerAdapter;

/**
 * A plain player screen: the service's queue as rows (PlayerAdapter), the now-playing bar and the
 * player's controls. A row plays the queue from that row or sends its download.
 */
public class PlayerDefaultActivity extends AppCompatActivity implements ServiceConnection {

    public RecyclerView recyclerView;
    public TextView noDataText, songTitleText;
    public ImageView playNowThumbnail;
    public PlayerView playerView;
    public PlayerAdapter adapter;
    public AudioPlayerService playerService;
    public SimpleExoPlayer exoPlayer;
    /**
     * Guards the unbind in onStop; set on connect, cleared on stop or on a lost connection.
     */
    public boolean serviceBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_default);
        recyclerView = findViewById(R.id.recyclerView);
        noDataText = findViewById(R.id.textViewNoData);
        songTitleText = findViewById(R.id.textViewSongTitle);
        playNowThumbnail = findViewById(R.id.iv_thumbnail_playnow);
        playerView = findViewById(R.id.playerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onStart() {
        super.onStart();
        bindService(new Intent(this, AudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playerService = ((AudioPlayerService.MyBinder) service).getService();
        serviceBound = true;
        // The player may be null when the service has none; showNowPlaying checks for that before
        // reading the index.
        exoPlayer = playerService.getPlayer();
        playerView.setPlayer(exoPlayer);
        // The queue is rebuilt on every connection, so coming back to the screen shows the
        // service's current list.
        showQueue();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
        playerService = null;
    }

    /** The service's queue as rows, or "no song" when it is empty. */
    public void showQueue() {
        List<MediaItem> songs = playerService.currentSongList();
        // An empty queue leaves any earlier adapter in place and skips the now-playing bar.
        if (songs == null || songs.isEmpty()) {
            noDataText.setText("No song on the list queue..");
            noDataText.setVisibility(View.VISIBLE);
            return;
        }
        noDataText.setVisibility(View.GONE);
        adapter = new PlayerAdapter(this, songs);
        recyclerView.setAdapter(adapter);
        showNowPlaying();
    }

    public void showNowPlaying() {
        songTitleText.setText(playerService.getTitleSongNowPlaying());
        List<MediaItem> songs = playerService.currentSongList();
        // Reached only after showQueue found songs non-empty, so songs is not null here; the index
        // check skips the thumbnail when, for example, the player is at index 4 of a 4-song list.
        if (exoPlayer != null && exoPlayer.getCurrentWindowIndex() < songs.size()) {
            Glide.with(this).load(songs.get(exoPlayer.getCurrentWindowIndex()).getImageUrl())
                    .placeholder(R.drawable.ic_musical_note).into(playNowThumbnail);
        }
    }

    /** Plays the list from index with the saved shuffle and repeat modes (the rows exist only while bound). */
    public void playQueue(ArrayList<MediaItem> songs, int index) {
        // Needs a bound service: playerService is null before onServiceConnected and after a lost
        // connection.
        exoPlayer = playerService.getplayerInstance(songs, index, "player");
        playerView.setPlayer(exoPlayer);
        exoPlayer.setShuffleModeEnabled(AppPrefs.getBoolean("player_options_shuffle"));
        exoPlayer.setRepeatMode(AppPrefs.getInt("player_options_repeat"));
        // index must lie inside songs, or get throws; the bar marks the song as buffering.
        songTitleText.setText("Buffering.. - " + songs.get(index).getTitle());
    }
}
