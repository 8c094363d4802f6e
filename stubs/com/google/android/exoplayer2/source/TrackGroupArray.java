// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API): source.TrackGroupArray.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
