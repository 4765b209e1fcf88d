package com.qq.e.ads.nativ;

import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.List;

import standin.ServedAds;

/**
 * Stand-in for the gdt network's ad loader and, through {@link #serve}, its server: a load gets
 * the ads served for its position id, or the network's no-fill error.
 */
public final class NativeUnifiedAD {
    public static final int NO_AD = 5004;

    public interface NativeADUnifiedListener {
        void onADLoaded(List<NativeUnifiedADData> ads);

        void onNoAD(AdError error);
    }

    private static final ServedAds<NativeUnifiedADData> ADS = new ServedAds<>();

    private NativeUnifiedAD() {
    }

    public static void serve(String posId, NativeUnifiedADData... ads) {
        ADS.put(posId, ads);
    }

    public static void loadData(String posId, int count, NativeADUnifiedListener listener) {
        List<NativeUnifiedADData> ads = ADS.take(posId, count);
        // The listener is called before loadData returns, where the network's own load answers
        // later, once its server replies.
        if (ads.isEmpty()) {
            listener.onNoAD(new AdError(NO_AD, "no ad for " + posId));
        } else {
            listener.onADLoaded(ads);
        }
    }

    /** A splash ad: one ad, asked for within fetchDelay ms. */
    public static void loadSplashAD(String posId, long fetchDelay, NativeADUnifiedListener listener) {
        Log.d("NativeUnifiedAD", "loadSplashAD " + posId + " fetchDelay=" + fetchDelay);
        loadData(posId, 1, listener);
    }
}
