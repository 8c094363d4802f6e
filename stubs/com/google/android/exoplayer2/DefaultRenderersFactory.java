// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API): DefaultRenderersFactory.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
