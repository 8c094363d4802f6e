// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): NativeAd and its
// loaded-listener. No instance is ever made here, as no ad ever loads.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
