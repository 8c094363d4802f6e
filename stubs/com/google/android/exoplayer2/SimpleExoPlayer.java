// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API): SimpleExoPlayer.
// It holds its media source and play state and sends the player events on the creating thread's
// looper; it decodes nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler eventHandler;
    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Events arrive later on the looper, as from a real player, never inside this call. */
    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
        playbackState = STATE_BUFFERING;
        eventHandler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(true);
                listener.onPlayerStateChanged(playWhenReady, STATE_BUFFERING);
            }
        });
        eventHandler.post(() -> {
            if (this.mediaSource != mediaSource) {
                return;
            }
            playbackState = STATE_READY;
            Timeline timeline = new Timeline();
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null);
                listener.onLoadingChanged(false);
                listener.onPlayerStateChanged(playWhenReady, STATE_READY);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        final int state = playbackState;
        eventHandler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /** Frees the player: it stops, drops its media and listeners and sends no more events. */
    public void release() {
        playWhenReady = false;
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
    }
}
