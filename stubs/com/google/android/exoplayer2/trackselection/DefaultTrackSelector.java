// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer, 2.6-era API):
// trackselection.DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    private final AdaptiveTrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
        // Only stores the factory; no tracks are ever selected.
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
