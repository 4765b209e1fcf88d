/*
 * Gives every network loader the same last step. A loader builds one AdRequest per load, turns the
 * network's ads into AdInfo through adInfo, and then calls filled or failed. The callback is the
 * waterfall driving the load, so the listener hears only the final outcome of the whole waterfall.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.AdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of one network for a slot, for a feed listener, a splash listener or, with neither, a
 * draw ad for the callback alone. It makes each ad's AdInfo and hands the outcome on: filled, to
 * the callback and then the listener; no fill, to the callback's next source while its waterfall
 * is not exhausted, else as an error to the callback and the listener.
 */
final class AdRequest {
    final String source;
    final UnionAdSlot slot;
    private final UnionFeedAd.UnionFeedAdListener feedListener;
    private final UnionSplashAd.UnionSplashAdListener splashListener;
    private final AdLoadCallback callback;
    /**
     * Handed back to the callback's startWaterfall when this source fails, so the next source gets
     * the same response.
     */
    private final String response;
    private final boolean reportEnabled;

    AdRequest(String source, UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener feedListener,
              UnionSplashAd.UnionSplashAdListener splashListener, AdLoadCallback callback, String response,
              boolean reportEnabled) {
        this.source = source;
        this.slot = slot;
        this.feedListener = feedListener;
        this.splashListener = splashListener;
        this.callback = callback;
        this.response = response;
        this.reportEnabled = reportEnabled;
    }

    /**
     * A draw load is the only kind built without a listener, so the missing listeners are what
     * mark it.
     */
    boolean isDraw() {
        return feedListener == null && splashListener == null;
    }

    /**
     * Reads the slot when the ad arrives. The waterfall has already set the slot for this source,
     * so, for example, tt in the draw waterfall gets cpm "10" and sort "2".
     */
    AdInfo adInfo(String id, String title) {
        AdInfo adInfo = new AdInfo();
        adInfo.id = id;
        adInfo.title = title;
        adInfo.source = source;
        adInfo.adId = slot.getSlotId();
        adInfo.cpm = slot.getCpm();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        return adInfo;
    }

    /** drawAd: the ad made of the first of adInfos, for a draw load; null for the others. */
    void filled(List<AdInfo> adInfos, UnionDrawVideoAd drawAd) {
        if (reportEnabled) {
            AdReporter.reportLoad(slot, source, "filled=" + adInfos.size());
        }
        if (feedListener != null) {
            List<UnionFeedAd> ads = new ArrayList<>();
            for (AdInfo adInfo : adInfos) {
                ads.add(new UnionFeedAd(adInfo));
            }
            if (callback != null) {
                callback.onAdLoaded(ads);
            }
            feedListener.onAdLoaded(ads);
        } else if (splashListener != null) {
            // A splash uses only the first ad, whatever the count.
            UnionSplashAd ad = new UnionSplashAd(adInfos.get(0));
            if (callback != null) {
                callback.onAdLoaded(ad);
            }
            splashListener.onAdLoaded(ad);
        } else if (callback != null) {
            callback.onAdLoaded(drawAd);
        }
    }

    void failed(int code, String message) {
        // For example, source ks with code 1 and message "none" gives "ks 1:none".
        String error = source + " " + code + ":" + message;
        if (reportEnabled) {
            AdReporter.reportLoad(slot, source, "error=" + error);
        }
        // While sources remain, the error goes no further: the next source is asked, and neither
        // callback.onAdError nor the listener hears of it.
        if (callback != null && !callback.isWaterfallExhausted()) {
            callback.startWaterfall(response);
            return;
        }
        // When the waterfall is exhausted or there is no callback, the callback hears the error
        // first, then the feed or splash listener; a draw load has only the callback.
        if (callback != null) {
            callback.onAdError(error);
        }
        if (feedListener != null) {
            feedListener.onAdError(error);
        } else if (splashListener != null) {
            splashListener.onAdError(error);
        }
    }
}
