// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API): Timeline.
package com.google.android.exoplayer2;

public class Timeline {
}
