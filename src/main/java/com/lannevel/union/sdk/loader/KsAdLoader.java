/*
 * Starts ks loads for feed, splash and draw slots, all through KsLoadManager.loadDrawAd, and hands
 * the KsDrawAd results to AdRequest. A feed or draw load asks for the slot's count and a splash
 * load for one ad. ks errors go to failed with their code and message.
 */
package com.lannevel.union.sdk.loader;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ks ads: slot.getAdCount() ads of slot.getUnitId() (a splash, one).
 */
public final class KsAdLoader {
    private KsAdLoader() {
    }

    public static void loadAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdLoadCallback callback,
                              String response, boolean reportEnabled) {
        load(new AdRequest("ks", slot, listener, null, callback, response, reportEnabled), slot.getAdCount());
    }

    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdLoadCallback callback,
                              String response, boolean reportEnabled) {
        // A splash load asks for one ad whatever the slot's count, since filled uses only the
        // first.
        load(new AdRequest("ks", slot, null, listener, callback, response, reportEnabled), 1);
    }

    /** A draw ad for the callback, made with the slot's scene. */
    public static void loadDrawAd(UnionAdSlot slot, AdLoadCallback callback) {
        load(new AdRequest("ks", slot, null, null, callback, "", true), slot.getAdCount());
    }

    private static void load(final AdRequest request, int count) {
        KsLoadManager.loadDrawAd(request.slot.getUnitId(), count, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String message) {
                request.failed(code, message);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> ads) {
                List<AdInfo> adInfos = new ArrayList<>();
                for (KsDrawAd ad : ads) {
                    // No video duration is read, so a ks AdInfo keeps videoDuration at 0.
                    adInfos.add(request.adInfo(ad.getId(), ad.getTitle()));
                }
                // The draw wrapper takes the first KsDrawAd with the slot's scene; feed and splash
                // loads pass null.
                request.filled(adInfos, request.isDraw()
                        ? new UnionDrawVideoAdImpl(ads.get(0), adInfos.get(0), request.slot.getScene(), request.slot) : null);
            }
        });
    }
}
