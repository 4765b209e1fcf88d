package com.vivo.ad.splash;

import android.util.Log;

import java.util.List;

import standin.ServedAds;

/**
 * Stand-in for the vivo network's splash ad, its loader and, through {@link #serve}, its server:
 * a load gets one ad served for its position id, or the network's no-fill error.
 */
public class VivoSplashAd {
    public static final int NO_AD = 402;

    public interface SplashAdListener {
        void onAdFailed(int code, String message);

        void onAdReady(VivoSplashAd ad);
    }

    private static final ServedAds<VivoSplashAd> ADS = new ServedAds<>();

    private final String id;
    private final String title;

    public VivoSplashAd(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public static void serve(String posId, VivoSplashAd... ads) {
        ADS.put(posId, ads);
    }

    public static void loadAd(String posId, long timeout, SplashAdListener listener) {
        // The timeout is only logged, and the listener is called before loadAd returns, where the
        // network's load answers later.
        Log.d("VivoSplashAd", "loadAd " + posId + " timeout=" + timeout);
        List<VivoSplashAd> ads = ADS.take(posId, 1);
        if (ads.isEmpty()) {
            listener.onAdFailed(NO_AD, "no ad for " + posId);
        } else {
            listener.onAdReady(ads.get(0));
        }
    }
}
