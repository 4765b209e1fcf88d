/*
 * Contract that the ad loaders receive as their waterfall callback, used to continue loading from
 * the next source, take results and check whether any source remains.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdLoadCallback {
    void onAdLoaded(Object adData);

    void onAdError(String adError);

    void loadSdkAd(String broadcastCode, String response);

    void startWaterfall(String response);

    void onRewardVideoLoaded(List<String> broadcasts, UnionRewardVideoAd adData);

    void onAdClosed();

    boolean isWaterfallExhausted();

    boolean checkAdValid(int adsSource, String unitId);
}
