// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API): Player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Declares four player methods and a listener, fewer than ExoPlayer's Player, which also seeks,
 * stops and reports position.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    /** Player events; the callers override every one, the player sends the ones it has. */
    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest) { }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) { }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }

        default void onPositionDiscontinuity(int reason) { }

        default void onSeekProcessed() { }

        default void onLoadingChanged(boolean isLoading) { }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }

        default void onPlayerError(ExoPlaybackException error) { }

        default void onRepeatModeChanged(int repeatMode) { }
    }
}
