package com.kwad.sdk.api;

import java.util.List;

import standin.ServedAds;

/**
 * Stand-in for the ks network's ad loader and, through {@link #serve}, its server: a load gets
 * the ads served for its position id, or the network's no-fill error. The stand-in serves its
 * one kind of ad to feed, draw and splash loads alike.
 */
public final class KsLoadManager {
    public static final int NO_AD = 40003;

    public interface DrawAdListener {
        void onError(int code, String message);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    private static final ServedAds<KsDrawAd> ADS = new ServedAds<>();

    private KsLoadManager() {
    }

    public static void serve(String posId, KsDrawAd... ads) {
        ADS.put(posId, ads);
    }

    public static void loadDrawAd(String posId, int count, DrawAdListener listener) {
        List<KsDrawAd> ads = ADS.take(posId, count);
        // The listener is called before loadDrawAd returns; the network's own load answers later,
        // once its server replies.
        if (ads.isEmpty()) {
            listener.onError(NO_AD, "no ad for " + posId);
        } else {
            listener.onDrawAdLoad(ads);
        }
    }
}
