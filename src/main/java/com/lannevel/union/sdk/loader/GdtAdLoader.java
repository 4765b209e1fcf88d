/*
 * Starts gdt loads for the three ad kinds and maps gdt's results into AdRequest. Every returned ad
 * becomes an AdInfo and the list goes to filled, or gdt's error code and message go to failed.
 * Feed and draw loads ask loadData for the slot's unit and count, while a splash load asks
 * loadSplashAD with its timeout. The unit id and count must be set on the slot before the call, as
 * the waterfalls do.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdLoadCallback;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads gdt ads: slot.getAdCount() ads of slot.getUnitId() (a splash, one).
 */
public final class GdtAdLoader {
    private GdtAdLoader() {
    }

    /** The feed load without reporting its outcome. */
    public static void loadAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdLoadCallback callback,
                              String response) {
        loadAd(slot, listener, callback, response, false);
    }

    public static void loadAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdLoadCallback callback,
                              String response, boolean reportEnabled) {
        // Built with source "gdt" and a feed listener, so filled builds UnionFeedAd objects from
        // the result.
        AdRequest request = new AdRequest("gdt", slot, listener, null, callback, response, reportEnabled);
        NativeUnifiedAD.loadData(slot.getUnitId(), slot.getAdCount(), adListener(request));
    }

    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdLoadCallback callback,
                              String response, long timeoutMillis, boolean reportEnabled) {
        AdRequest request = new AdRequest("gdt", slot, null, listener, callback, response, reportEnabled);
        NativeUnifiedAD.loadSplashAD(slot.getUnitId(), timeoutMillis, adListener(request));
    }

    /** A draw ad for the callback, made with the slot's scene. */
    public static void loadDrawAd(UnionAdSlot slot, AdLoadCallback callback) {
        // Passing no listeners marks this as a draw load; reporting is on and the response is
        // empty.
        AdRequest request = new AdRequest("gdt", slot, null, null, callback, "", true);
        NativeUnifiedAD.loadData(slot.getUnitId(), slot.getAdCount(), adListener(request));
    }

    private static NativeUnifiedAD.NativeADUnifiedListener adListener(final AdRequest request) {
        return new NativeUnifiedAD.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                List<AdInfo> adInfos = new ArrayList<>();
                for (NativeUnifiedADData ad : ads) {
                    AdInfo adInfo = request.adInfo(ad.getId(), ad.getTitle());
                    // gdt's duration is stored as given, without the seconds-to-ms step that
                    // TtAdLoader applies.
                    adInfo.videoDuration = ad.getVideoDuration();
                    adInfos.add(adInfo);
                }
                // Only a draw load gets a wrapped ad, made from the first ad and its AdInfo with
                // the slot's scene; other loads pass null and use adInfos alone.
                request.filled(adInfos, request.isDraw()
                        ? new UnionDrawVideoAdImpl(ads.get(0), adInfos.get(0), request.slot.getScene(), request.slot) : null);
            }

            @Override
            public void onNoAD(AdError error) {
                request.failed(error.getErrorCode(), error.getErrorMsg());
            }
        };
    }
}
