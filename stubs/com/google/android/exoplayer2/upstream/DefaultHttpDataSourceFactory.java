// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API):
// upstream.DefaultHttpDataSourceFactory. It holds the HTTP settings it was given.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory {

    private final String userAgent;
    private final TransferListener listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener,
                                        int connectTimeoutMillis, int readTimeoutMillis,
                                        boolean allowCrossProtocolRedirects) {
        // Only stores the settings: no connection is made, so the timeouts and redirect flag have
        // no effect.
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }
}
