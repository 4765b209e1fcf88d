/*
 * Wraps the AdInfo of a filled splash ad, which AdRequest builds from the first ad of a splash
 * load.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * A loaded splash ad.
 */
public final class UnionSplashAd {

    public interface UnionSplashAdListener {
        void onAdLoaded(UnionSplashAd ad);

        void onAdError(String error);
    }

    private final AdInfo adInfo;

    public UnionSplashAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
