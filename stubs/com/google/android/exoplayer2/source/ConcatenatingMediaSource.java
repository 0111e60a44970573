// Stand-in for ExoPlayer 2.9's ConcatenatingMediaSource (ExoPlayer is not served here): a queue of sources that can change
// while it plays; each change is reported to the players that prepared it.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConcatenatingMediaSource implements MediaSource {

    private final List<MediaSource> mediaSources = new ArrayList<>();
    private final List<SourceInfoRefreshListener> listeners = new CopyOnWriteArrayList<>();

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources.addAll(Arrays.asList(mediaSources));
    }

    public final void addMediaSource(MediaSource mediaSource) {
        synchronized (this) {
            mediaSources.add(mediaSource);
        }
        refresh();
    }

    public final void removeMediaSource(int index) {
        synchronized (this) {
            mediaSources.remove(index);
        }
        refresh();
    }

    public final synchronized int getSize() {
        return mediaSources.size();
    }

    public final synchronized MediaSource getMediaSource(int index) {
        return mediaSources.get(index);
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener) {
        listeners.add(listener);
        listener.onSourceInfoRefreshed(this, timeline(), null);
    }

    @Override
    public void releaseSource(SourceInfoRefreshListener listener) {
        listeners.remove(listener);
    }

    /**
     * ExoPlayer prepares each child source and joins their timelines; this stub prepares none of
     * them and reports only a timeline whose window count equals the number of sources.
     */
    private Timeline timeline() {
        final int count = getSize();
        return new Timeline() {
            @Override
            public int getWindowCount() {
                return count;
            }
        };
    }

    private void refresh() {
        for (SourceInfoRefreshListener listener : listeners) {
            listener.onSourceInfoRefreshed(this, timeline(), null);
        }
    }
}
