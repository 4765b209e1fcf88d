/*
 * Wraps the AdInfo of one filled feed ad. AdRequest builds one per ad that a feed load returns and
 * passes the whole list to the listener at once.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.List;

/**
 * A loaded feed ad.
 */
public final class UnionFeedAd {

    public interface UnionFeedAdListener {
        void onAdLoaded(List<UnionFeedAd> ads);

        void onAdError(String error);
    }

    private final AdInfo adInfo;

    public UnionFeedAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
