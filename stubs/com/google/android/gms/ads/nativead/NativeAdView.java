// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): NativeAdView, an
// empty frame (no ad ever loads to fill it).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
