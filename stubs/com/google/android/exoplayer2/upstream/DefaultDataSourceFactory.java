// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API):
// upstream.DefaultDataSourceFactory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    private final Context context;
    private final TransferListener listener;
    private final DefaultHttpDataSourceFactory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener,
                                    DefaultHttpDataSourceFactory baseDataSourceFactory) {
        // Only stores its arguments; it opens no data source.
        this.context = context;
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }
}
