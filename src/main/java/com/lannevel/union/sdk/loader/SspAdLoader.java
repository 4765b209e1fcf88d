/*
 * Loads ssp feed ads for the slot's unit and count through the exchange's AdxManager. Each
 * LiquidDrawVideoAd becomes an AdInfo with source "ssp", and errors go to AdRequest.failed.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.waterfall.AdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the maker's own ssp feed ads through the exchange: slot.getAdCount() ads of
 * slot.getUnitId().
 */
public final class SspAdLoader {
    private SspAdLoader() {
    }

    public static void loadAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdLoadCallback callback,
                              String response, boolean reportEnabled) {
        // Built with only a feed listener, so this request takes the feed path in both filled and
        // failed.
        final AdRequest request = new AdRequest("ssp", slot, listener, null, callback, response, reportEnabled);
        AdTool.getAdTool().getAdxManager().loadSspAd(slot.getUnitId(), slot.getAdCount(), new AdxManager.SspAdListener() {
            @Override
            public void onError(int code, String message) {
                request.failed(code, message);
            }

            @Override
            public void onAdLoad(List<LiquidDrawVideoAd> ads) {
                List<AdInfo> adInfos = new ArrayList<>();
                for (LiquidDrawVideoAd ad : ads) {
                    adInfos.add(request.adInfo(ad.getId(), ad.getTitle()));
                }
                // This is feed only, so no draw ad is wrapped and filled gets null.
                request.filled(adInfos, null);
            }
        });
    }
}
