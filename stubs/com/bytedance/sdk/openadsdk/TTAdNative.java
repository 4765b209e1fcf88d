package com.bytedance.sdk.openadsdk;

import android.util.Log;

import java.util.List;

import standin.ServedAds;

/**
 * Stand-in for the tt network's ad loader and, through {@link #serve}, its server: a load gets
 * the ads served for its code id (draw loads the draw ads, feed and splash loads the others), or
 * the network's no-fill error.
 */
public final class TTAdNative {
    public static final int NO_AD = 20001;

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private static final ServedAds<TTFeedAd> FEED_ADS = new ServedAds<>();
    private static final ServedAds<TTFeedAd> DRAW_ADS = new ServedAds<>();

    private TTAdNative() {
    }

    public static void serve(String codeId, TTFeedAd... ads) {
        for (TTFeedAd ad : ads) {
            (ad instanceof TTDrawFeedAd ? DRAW_ADS : FEED_ADS).put(codeId, ad);
        }
    }

    public static void loadFeedAd(String codeId, int count, FeedAdListener listener) {
        deliver(FEED_ADS.take(codeId, count), codeId, listener);
    }

    /** Each ad handed to the listener is a {@link TTDrawFeedAd}. */
    public static void loadDrawFeedAd(String codeId, int count, FeedAdListener listener) {
        deliver(DRAW_ADS.take(codeId, count), codeId, listener);
    }

    public static void loadSplashAd(String codeId, FeedAdListener listener, long timeout) {
        Log.d("TTAdNative", "loadSplashAd " + codeId + " timeout=" + timeout);
        deliver(FEED_ADS.take(codeId, 1), codeId, listener);
    }

    /**
     * Answers at once, on the caller's thread, with whatever serve stored; the tt SDK instead
     * requests ads over the network and calls its listener later.
     */
    private static void deliver(List<TTFeedAd> ads, String codeId, FeedAdListener listener) {
        if (ads.isEmpty()) {
            listener.onError(NO_AD, "no ad for " + codeId);
        } else {
            listener.onFeedAdLoad(ads);
        }
    }
}
