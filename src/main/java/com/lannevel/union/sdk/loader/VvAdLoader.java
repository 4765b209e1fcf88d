/*
 * Loads one vivo splash ad for the slot's unit within the given timeout and reports it to
 * AdRequest as source "vv". There is no feed or draw load for this network, and DrawWaterfall
 * skips vv sources.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.waterfall.AdLoadCallback;
import com.vivo.ad.splash.VivoSplashAd;

import java.util.Collections;

/**
 * Loads vivo splash ads: one ad of slot.getUnitId().
 */
public final class VvAdLoader {
    private VvAdLoader() {
    }

    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdLoadCallback callback,
                              String response, long timeoutMillis, boolean reportEnabled) {
        final AdRequest request = new AdRequest("vv", slot, null, listener, callback, response, reportEnabled);
        VivoSplashAd.loadAd(slot.getUnitId(), timeoutMillis, new VivoSplashAd.SplashAdListener() {
            @Override
            public void onAdFailed(int code, String message) {
                request.failed(code, message);
            }

            @Override
            public void onAdReady(VivoSplashAd ad) {
                // vivo hands back a single ad, so the list holds exactly one AdInfo and no draw
                // wrapper is made.
                request.filled(Collections.singletonList(request.adInfo(ad.getId(), ad.getTitle())), null);
            }
        });
    }
}
