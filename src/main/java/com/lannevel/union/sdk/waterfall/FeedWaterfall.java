/*
 * Runs a feed-ad waterfall over an ordered source list that it consumes. Each startWaterfall call
 * pops the head source, copies its position, valid time and cpm into the shared slot, and then
 * calls the gdt, tt or ks loader from a pool obtained for this slot id. It passes itself to that
 * loader as the callback, so the loader can reach startWaterfall again for the next source.
 * loadSdkAd loads one network chosen by a broadcast code, with a null callback and outside the
 * waterfall. isWaterfallExhausted reports when nothing is left to try.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class FeedWaterfall implements AdLoadCallback {

    /**
     * Set to true by the constructor and passed to each waterfall loader call as its last
     * argument.
     */
    boolean reportEnabled;
    UnionAdSlot adSlot;
    UnionFeedAd.UnionFeedAdListener adListener;
    /**
     * Entries are removed from the front of this list, so the caller's list shrinks with every
     * startWaterfall call.
     */
    List<AdSetting.Data.As.Wf.So> sources;
    private Handler mainHandler;

    public FeedWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> sources,
                         UnionFeedAd.UnionFeedAdListener unionListener) {
        this.adSlot = adSlot;
        this.adListener = unionListener;
        this.sources = sources;
        reportEnabled = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void startWaterfall(final String response) {
        // Without a slot or listener there is nothing to fill or notify, so the call does nothing.
        if (adSlot == null || adListener == null) {
            return;
        }
        if (sources == null || sources.size() == 0) {
            return;
        }
        // Loading happens off the calling thread, on the pool that ExecutorServiceFactory returns
        // for this slot id with size argument 1.
        ExecutorService executorService = ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1);
        executorService.submit(new Runnable() {
            @Override
            public final void run() {

                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + sources.size());
                // Only the head entry is used per call. For example, a list of [gdt, tt] loads gdt
                // now and leaves [tt] for the next call.
                String sourceStr = sources.get(0).getId();
                String si = sources.get(0).getSi();

                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + adSlot.getSlotId() + " 用 " + sourceStr + " 补余");

                adSlot.setAdCount(1);
                adSlot.setWf_sort("" + sources.get(0).getPos());
                adSlot.setWf_switch("1");
                adSlot.setValid_time(sources.get(0).getVt());
                adSlot.setCpm(sources.get(0).getCpm());
                // The entry is removed before any loader runs, so isWaterfallExhausted already
                // counts what remains. An id matching none of the branches below loads nothing,
                // yet its entry is still gone.
                sources.remove(0);
                adSlot.setUnitId(si);

                //请求广点通广告
                if ("gdt".equals(sourceStr)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdLoader.loadAd(adSlot, adListener, FeedWaterfall.this, response, reportEnabled);
                }
                //请求穿山甲广告
                else if ("tt".equals(sourceStr)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    // Unlike the gdt branch, tt and ks get an empty string instead of the
                    // response.
                    TtAdLoader.loadAd(adSlot, adListener, FeedWaterfall.this, "", reportEnabled);
                }
                //请求快手广告
                else if ("ks".equals(sourceStr)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadAd(adSlot, adListener, FeedWaterfall.this, "", reportEnabled);
                }
            }
        });
    }

    @Override
    public final void loadSdkAd(String broadcastCode, String response) {
        if (adSlot == null || adListener == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + broadcastCode + " 补余");
        adSlot.setAdCount(1);
        String codeId;
        // Any code other than the gdt or ssp codes, including null, falls through to tt.
        if ("__sdk__gdt".equals(broadcastCode)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            codeId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt");
            adSlot.setUnitId(codeId);
            // Slot type 1 uses the four-argument gdt overload, and other types use the
            // five-argument overload with true.
            if (adSlot.getSlotType() == 1) {
                GdtAdLoader.loadAd(adSlot, adListener, null, "");
            } else {
                GdtAdLoader.loadAd(adSlot, adListener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(broadcastCode)) {
            // The ssp branch sets no app id, so the slot keeps whatever app id it already had.
            codeId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp");
            adSlot.setUnitId(codeId);
            SspAdLoader.loadAd(adSlot, adListener, null, response, true);
        } else {
            codeId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt");
            adSlot.setUnitId(codeId);
            TtAdLoader.loadAd(adSlot, adListener, null, response, true);
        }
    }

    /**
     * The result and close callbacks are empty, so the feed waterfall keeps no state from loader
     * results.
     */
    @Override
    public final void onAdLoaded(Object adData) {

    }

    @Override
    public final void onAdError(String adError) {

    }

    @Override
    public final void onRewardVideoLoaded(List<String> broadcast, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public final void onAdClosed() {

    }

    @Override
    public final boolean isWaterfallExhausted() {
        // True when the waterfall cannot continue, either because a required field is null or
        // because every source has been popped.
        return adSlot == null || adListener == null || sources == null || sources.size() == 0;
    }

    @Override
    public final boolean checkAdValid(int adsSource, String unitId) {
        // Always false for every source and unit id.
        return false;
    }

}
