// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API): ExoPlaybackException.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
