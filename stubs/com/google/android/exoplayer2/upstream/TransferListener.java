// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API):
// upstream.TransferListener. The callers pass null.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
