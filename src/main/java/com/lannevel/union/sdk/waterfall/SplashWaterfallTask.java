/*
 * Main-thread step of the splash waterfall. It writes the captured unit id into the waterfall's
 * shared slot and starts the loader for the captured platform. It passes the waterfall as the
 * callback so that the loader can continue with the next source.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;

final class SplashWaterfallTask implements Runnable {

    /**
     * Captured when the task is created, because the waterfall has already removed the source
     * entry it came from.
     */
    final String unitId;
    final String platform;
    /**
     * The response string from startWaterfall, forwarded unchanged to the loader.
     */
    final String extra;
    final SplashWaterfall waterfall;

    SplashWaterfallTask(SplashWaterfall waterfall, String unitId, String platform, String extra) {
        this.waterfall = waterfall;
        this.unitId = unitId;
        this.platform = platform;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The unit id is set even when the platform matches no branch, and in that case no loader
        // is called.
        waterfall.adSlot.setUnitId(unitId);
        if ("gdt".equals(platform)) {
            waterfall.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdLoader.loadAd(
                    waterfall.adSlot,
                    waterfall.adListener,
                    waterfall,
                    extra,
                    waterfall.timeoutMillis,
                    waterfall.reportEnabled
            );
        } else if ("tt".equals(platform)) {
            waterfall.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TtAdLoader.loadAd(
                    waterfall.adSlot,
                    waterfall.adListener,
                    waterfall,
                    extra,
                    waterfall.timeoutMillis,
                    waterfall.reportEnabled
            );
        } else if ("vv".equals(platform)) {
            waterfall.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            VvAdLoader.loadAd(
                    waterfall.adSlot,
                    waterfall.adListener,
                    waterfall,
                    extra,
                    waterfall.timeoutMillis,
                    waterfall.reportEnabled
            );
        } else if ("ks".equals(platform)) {
            // The ks loader takes no timeout, so timeoutMillis is not passed here.
            waterfall.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadAd(
                    waterfall.adSlot,
                    waterfall.adListener,
                    waterfall,
                    extra,
                    waterfall.reportEnabled);
        }
    }

}
