// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (ExoPlayer is not served here): keeps the queue of the prepared source,
// the current window, the state (IDLE -> BUFFERING -> READY -> ENDED), repeat and shuffle, and plays each item through
// android.media.MediaPlayer. Listeners are called on the main looper, where the MediaPlayer reports too.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer, MediaSource.SourceInfoRefreshListener {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    /** The playable items of the prepared source, in window order. */
    private final List<ExtractorMediaSource> items = new ArrayList<>();
    private final List<Integer> shuffleOrder = new ArrayList<>();
    private final Runnable openCurrent = this::openCurrent;

    private MediaSource mediaSource;
    private ExtractorMediaSource currentItem;
    private int windowIndex;
    private long pendingPositionMs;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private float volume = 1f;
    private MediaPlayer mediaPlayer;
    private boolean mediaPrepared;

    /**
     * The track selector is ignored in this stub, unlike ExoPlayer, which uses it to choose the
     * tracks the renderers play.
     */
    protected SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (this.mediaSource != null) {
            this.mediaSource.releaseSource(this);
        }
        releaseMediaPlayer();
        windowIndex = 0;
        pendingPositionMs = 0;
        currentItem = null;
        this.mediaSource = mediaSource;
        setState(STATE_BUFFERING);
        mediaSource.prepareSource(this, true, this);
    }

    /** The source's queue changed (prepared, or items added, removed or moved). */
    @Override
    public void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest) {
        boolean prepared = currentItem == null;
        items.clear();
        collect(mediaSource, items);
        if (shuffleOrder.size() != items.size()) {
            reshuffle();
        }
        int index = currentItem == null ? -1 : indexOf(currentItem);
        if (index >= 0) {
            windowIndex = index;
        }
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(getCurrentTimeline(), null,
                    prepared ? TIMELINE_CHANGE_REASON_PREPARED : TIMELINE_CHANGE_REASON_DYNAMIC);
        }
        if (index >= 0 || playbackState == STATE_IDLE) {
            windowIndex = Math.max(0, Math.min(windowIndex, items.size() - 1));
            return;
        }
        // Just prepared, or the playing item was removed: play the item now at the window index.
        if (windowIndex >= items.size() && repeatMode == REPEAT_MODE_ALL) {
            windowIndex = 0;
        }
        if (windowIndex < items.size()) {
            load(windowIndex);
            setState(STATE_BUFFERING);
        } else {
            releaseMediaPlayer();
            currentItem = null;
            windowIndex = Math.max(0, items.size() - 1);
            setState(STATE_ENDED);
        }
    }

    private static void collect(MediaSource source, List<ExtractorMediaSource> out) {
        if (source instanceof ConcatenatingMediaSource) {
            ConcatenatingMediaSource queue = (ConcatenatingMediaSource) source;
            for (int i = 0; i < queue.getSize(); i++) {
                collect(queue.getMediaSource(i), out);
            }
        } else if (source instanceof ExtractorMediaSource) {
            out.add((ExtractorMediaSource) source);
        }
    }

    private int indexOf(ExtractorMediaSource item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The play order is drawn anew with Collections.shuffle whenever shuffle is toggled or the
     * item count changes, unlike ExoPlayer, which follows the ConcatenatingMediaSource's own
     * ShuffleOrder.
     */
    private void reshuffle() {
        shuffleOrder.clear();
        for (int i = 0; i < items.size(); i++) {
            shuffleOrder.add(i);
        }
        Collections.shuffle(shuffleOrder);
    }

    /** Makes the item at index the current one; its MediaPlayer opens on the next main-looper turn. */
    private void load(int index) {
        releaseMediaPlayer();
        windowIndex = index;
        currentItem = items.get(index);
        handler.post(openCurrent);
    }

    private void openCurrent() {
        if (currentItem == null || playbackState == STATE_IDLE) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        mediaPrepared = false;
        Map<String, String> headers = new HashMap<>();
        if (currentItem.dataSourceFactory instanceof DefaultDataSourceFactory) {
            headers.put("User-Agent", ((DefaultDataSourceFactory) currentItem.dataSourceFactory).userAgent);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                mediaPrepared = true;
                if (pendingPositionMs > 0) {
                    mp.seekTo((int) pendingPositionMs);
                }
                pendingPositionMs = 0;
                if (playWhenReady) {
                    mp.start();
                }
                playbackState = STATE_READY;
                for (EventListener listener : listeners) {
                    // Listeners always get empty track groups and selections here, unlike
                    // ExoPlayer, which reports the item's tracks and those the selector chose.
                    listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
                }
                notifyStateChanged();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    onItemCompleted();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new IOException("MediaPlayer error " + what + " (" + extra + ") for " + currentItem.uri));
                }
                return true;
            }
        });
        try {
            if (volume != 1f) {
                player.setVolume(volume, volume);
            }
            player.setDataSource(context, currentItem.uri, headers);
            player.prepareAsync();
        } catch (IOException e) {
            fail(e);
        } catch (RuntimeException e) {
            fail(new IOException("Cannot open " + currentItem.uri, e));
        }
    }

    private void onItemCompleted() {
        if (repeatMode == REPEAT_MODE_ONE) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
            return;
        }
        int next = nextIndex(repeatMode);
        if (next == C.INDEX_UNSET) {
            setState(STATE_ENDED);
            return;
        }
        pendingPositionMs = 0;
        load(next);
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
        }
        setState(STATE_BUFFERING);
    }

    private void fail(IOException cause) {
        releaseMediaPlayer();
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        playbackState = STATE_IDLE;
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        notifyStateChanged();
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(openCurrent);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPrepared = false;
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /** The window after the current one in play order (shuffled or not), C.INDEX_UNSET at the end. */
    private int nextIndex(int mode) {
        int count = items.size();
        if (count == 0) {
            return C.INDEX_UNSET;
        }
        int position = shuffleModeEnabled ? shuffleOrder.indexOf(windowIndex) : windowIndex;
        if (position + 1 < count) {
            return shuffleModeEnabled ? shuffleOrder.get(position + 1) : position + 1;
        }
        return mode == REPEAT_MODE_ALL ? (shuffleModeEnabled ? shuffleOrder.get(0) : 0) : C.INDEX_UNSET;
    }

    private int previousIndex(int mode) {
        int count = items.size();
        if (count == 0) {
            return C.INDEX_UNSET;
        }
        int position = shuffleModeEnabled ? shuffleOrder.indexOf(windowIndex) : windowIndex;
        if (position > 0) {
            return shuffleModeEnabled ? shuffleOrder.get(position - 1) : position - 1;
        }
        return mode == REPEAT_MODE_ALL ? (shuffleModeEnabled ? shuffleOrder.get(count - 1) : count - 1) : C.INDEX_UNSET;
    }

    /** Navigation (next/previous) treats REPEAT_MODE_ONE as OFF, as ExoPlayer does. */
    private int navigationRepeatMode() {
        return repeatMode == REPEAT_MODE_ONE ? REPEAT_MODE_OFF : repeatMode;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPrepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (EventListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (this.shuffleModeEnabled != shuffleModeEnabled) {
            this.shuffleModeEnabled = shuffleModeEnabled;
            reshuffle();
            for (EventListener listener : listeners) {
                listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }
        }
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return shuffleModeEnabled;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (windowIndex < 0 || (!items.isEmpty() && windowIndex >= items.size())) {
            // An out-of-range window throws IndexOutOfBoundsException in this stub, unlike
            // ExoPlayer, which throws IllegalSeekPositionException.
            throw new IndexOutOfBoundsException("Seek to window " + windowIndex + " of " + items.size());
        }
        if (playbackState == STATE_IDLE || items.isEmpty()) {
            this.windowIndex = windowIndex;
            currentItem = items.isEmpty() ? null : items.get(windowIndex);
            pendingPositionMs = positionMs;
        } else if (windowIndex != this.windowIndex || currentItem == null) {
            pendingPositionMs = positionMs;
            load(windowIndex);
            setState(STATE_BUFFERING);
        } else if (mediaPrepared) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setState(STATE_READY);
            }
        } else {
            pendingPositionMs = positionMs;
        }
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        // onSeekProcessed fires at once, inside seekTo, in this stub, unlike ExoPlayer, which
        // calls it later, once its playback thread has handled the seek.
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public boolean hasPrevious() {
        return previousIndex(navigationRepeatMode()) != C.INDEX_UNSET;
    }

    @Override
    public void previous() {
        int previous = previousIndex(navigationRepeatMode());
        if (previous != C.INDEX_UNSET) {
            seekTo(previous, 0);
        }
    }

    @Override
    public boolean hasNext() {
        return nextIndex(navigationRepeatMode()) != C.INDEX_UNSET;
    }

    @Override
    public void next() {
        int next = nextIndex(navigationRepeatMode());
        if (next != C.INDEX_UNSET) {
            seekTo(next, 0);
        }
    }

    /** Stops playback, keeping the queue and position; the player must be prepared again. */
    @Override
    public void stop() {
        if (mediaPrepared) {
            pendingPositionMs = mediaPlayer.getCurrentPosition();
        }
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        if (mediaSource != null) {
            mediaSource.releaseSource(this);
        }
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public Timeline getCurrentTimeline() {
        final int count = items.size();
        return count == 0 ? Timeline.EMPTY : new Timeline() {
            @Override
            public int getWindowCount() {
                return count;
            }
        };
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public void setVolume(float audioVolume) {
        volume = audioVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(audioVolume, audioVolume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : C.AUDIO_SESSION_ID_UNSET;
    }
}
