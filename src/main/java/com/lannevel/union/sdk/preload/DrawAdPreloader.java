/*
 * Drives one draw waterfall per preload call. DrawWaterfall copies the slot's sources from the
 * exchange settings, asks the head source through the matching loader, and serves as that loader's
 * AdLoadCallback. A fill stores the ad under the slot id, where getPreloadedDrawAd later takes it
 * out. A failure makes AdRequest call startWaterfall again for the next source, until the list is
 * empty; of two fills for a slot, the later one wins.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.waterfall.AdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the next draw ad of each slot for the app. preloadDrawAdWf loads one through the slot's
 * waterfall in the exchange settings, asking its sources in order until one fills; the ad it
 * keeps replaces the one kept before.
 */
public final class DrawAdPreloader {
    private static final String TAG = "UAD_DRAW_LOG";
    private static final DrawAdPreloader INSTANCE = new DrawAdPreloader();

    /**
     * Maps each slot id to the one ad kept for it; onAdLoaded writes it and getPreloadedDrawAd
     * empties it.
     */
    private final Map<String, UnionDrawVideoAd> preloadedAds = new ConcurrentHashMap<>();

    public static DrawAdPreloader getInstance() {
        return INSTANCE;
    }

    public void preloadDrawAdWf(UnionAdSlot adSlot) {
        AdSetting.Data.As.Wf wf = AdTool.getAdTool().getAdxManager().getWf(adSlot.getSlotId());
        if (wf == null) {
            BLogger.d(TAG, "Draw广告位 " + adSlot.getSlotId() + " 没有瀑布流配置");
            return;
        }
        // DrawWaterfall removes sources from this copy, leaving the settings' own list alone.
        new DrawWaterfall(adSlot, new ArrayList<>(wf.getSo())).startWaterfall("");
    }

    /** Hands the slot's kept ad to the app and forgets it: null when none is kept or it is no longer valid. */
    public UnionDrawVideoAd getPreloadedDrawAd(String slotId) {
        // Removing first means an ad that has become invalid is dropped rather than kept.
        UnionDrawVideoAd ad = preloadedAds.remove(slotId);
        return ad != null && ad.isValid() ? ad : null;
    }

    /** One preload: each startWaterfall asks the head source and removes it. */
    private final class DrawWaterfall implements AdLoadCallback {
        private final UnionAdSlot adSlot;
        private final List<AdSetting.Data.As.Wf.So> sources;

        DrawWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> sources) {
            this.adSlot = adSlot;
            this.sources = sources;
        }

        @Override
        public void startWaterfall(String response) {
            // An empty list ends the waterfall silently; when the waterfall is exhausted,
            // AdRequest reports the last failure through onAdError instead.
            if (sources.isEmpty()) {
                return;
            }
            AdSetting.Data.As.Wf.So source = sources.remove(0);
            BLogger.d(TAG, "Draw广告位 " + adSlot.getSlotId() + " 用 " + source.getId() + " 预加载");
            // Each source overwrites the shared slot, so a filled ad's AdInfo carries that
            // source's values. In the example settings, ks is tried with ks-draw, sort "1" and cpm
            // "12", and on failure tt with tt-draw, "2" and "10".
            adSlot.setAdCount(1);
            adSlot.setWf_sort("" + source.getPos());
            adSlot.setValid_time(source.getVt());
            adSlot.setCpm(source.getCpm());
            adSlot.setUnitId(source.getSi());
            if ("tt".equals(source.getId())) {
                TtAdLoader.loadDrawAd(adSlot, this);
            } else if ("ks".equals(source.getId())) {
                KsAdLoader.loadDrawAd(adSlot, this);
            } else if ("gdt".equals(source.getId())) {
                GdtAdLoader.loadDrawAd(adSlot, this);
            } else {
                // No draw ads from this network: the next source is asked.
                startWaterfall(response);
            }
        }

        @Override
        public void onAdLoaded(Object adData) {
            preloadedAds.put(adSlot.getSlotId(), (UnionDrawVideoAd) adData);
        }

        @Override
        public void onAdError(String adError) {
            BLogger.d(TAG, "Draw广告位 " + adSlot.getSlotId() + " 预加载失败: " + adError);
        }

        @Override
        public void loadSdkAd(String broadcastCode, String response) {
        }

        @Override
        public void onRewardVideoLoaded(List<String> broadcasts, UnionRewardVideoAd adData) {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public boolean isWaterfallExhausted() {
            // Returns true once the last source has been taken, even while its load is still
            // running, so that load's failure ends the waterfall.
            return sources.isEmpty();
        }

        @Override
        public boolean checkAdValid(int adsSource, String unitId) {
            return false;
        }
    }
}
