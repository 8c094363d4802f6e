// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): AdRequest and its
// Builder. No ad is ever served here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
