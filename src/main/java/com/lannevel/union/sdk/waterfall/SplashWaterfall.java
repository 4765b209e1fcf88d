/*
 * Runs a splash-ad waterfall over a source list that it consumes from the front. startWaterfall
 * runs on the calling thread: it pops the head source and copies its position, valid time and cpm
 * into the slot. It then posts a SplashWaterfallTask to the main looper, which picks the network
 * loader and passes this object back as the callback. timeoutMillis is forwarded to every loader
 * except ks. loadSdkAd loads one network chosen by a broadcast code, with no waterfall callback.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;

import java.util.List;

public final class SplashWaterfall implements AdLoadCallback {

    boolean reportEnabled;
    UnionAdSlot adSlot;
    UnionSplashAd.UnionSplashAdListener adListener;
    /**
     * Shared with the caller and shortened by one element on each startWaterfall call.
     */
    private List<AdSetting.Data.As.Wf.So> sources;
    /**
     * Passed to the gdt, tt and vv loaders. The ks loader calls take no timeout.
     */
    long timeoutMillis;
    private Handler mainHandler;

    public SplashWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> sources,
                           UnionSplashAd.UnionSplashAdListener unionListener, long timeoutMillis) {
        this.adSlot = adSlot;
        this.adListener = unionListener;
        this.sources = sources;
        reportEnabled = true;
        this.timeoutMillis = timeoutMillis;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void startWaterfall(String response) {

        if (adSlot == null || adListener == null) {
            return;
        }
        if (sources == null || sources.size() == 0) {
            return;
        }

        BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + sources.size());
        String sourceStr = sources.get(0).getId();
        String si = sources.get(0).getSi();

        BLogger.d("UAD_LOG", "瀑布流开屏广告位 " + adSlot.getSlotId() + " 用 " + sourceStr
                + " 补余 unitId=" + si);

        adSlot.setAdCount(1);
        adSlot.setWf_sort("" + sources.get(0).getPos());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(sources.get(0).getVt());
        adSlot.setCpm(sources.get(0).getCpm());
        // Removed before the task is posted, so isWaterfallExhausted sees only the untried sources
        // even while the load is still pending.
        sources.remove(0);

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The unit id and platform are read before the removal and handed to the task, because the
        // list head no longer refers to them once the task runs.
        mainHandler.post(new SplashWaterfallTask(this, si, sourceStr, response));
    }

    @Override
    public final void loadSdkAd(String broadcastCode, String response) {
        if (adSlot == null || adListener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + broadcastCode + " 补余");

        adSlot.setAdCount(1);

        String codeId = "";
        // Codes other than the gdt, ks and vv codes, including null, load tt.
        if ("__sdk__gdt".equals(broadcastCode)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            codeId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt");
            adSlot.setUnitId(codeId);
            GdtAdLoader.loadAd(adSlot, adListener, null, response, timeoutMillis, reportEnabled);
        } else if ("__sdk__ks".equals(broadcastCode)) {
            // No app id is set for ks here, so the slot keeps its previous one.
            codeId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks");
            adSlot.setUnitId(codeId);
            KsAdLoader.loadAd(adSlot, adListener, null, response, reportEnabled);
        } else if ("__sdk__vv".equals(broadcastCode)) {
            codeId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv");
            adSlot.setUnitId(codeId);
            VvAdLoader.loadAd(adSlot, adListener, null, response, timeoutMillis, reportEnabled);
        } else {
            codeId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt");
            adSlot.setUnitId(codeId);
            TtAdLoader.loadAd(adSlot, adListener, null, response, timeoutMillis, reportEnabled);
        }
    }

    @Override
    public final void onAdLoaded(Object adData) {
    }

    @Override
    public final void onAdError(String adError) {
    }

    @Override
    public final void onRewardVideoLoaded(List<String> broadcasts, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public final void onAdClosed() {

    }

    @Override
    public final boolean isWaterfallExhausted() {
        // True when a required field is null or when no source remains to pop.
        return adSlot == null || adListener == null || sources == null || sources.size() == 0;
    }

    @Override
    public final boolean checkAdValid(int adsSource, String unitId) {
        // Always false for every source and unit id.
        return false;
    }

}
