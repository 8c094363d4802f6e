// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API): PlaybackParameters.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
