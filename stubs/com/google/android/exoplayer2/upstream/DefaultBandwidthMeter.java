// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API):
// upstream.DefaultBandwidthMeter.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
