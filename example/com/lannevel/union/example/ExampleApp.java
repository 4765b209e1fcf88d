/*
 * Runs the SDK end to end in one Robolectric test: it starts the SDK, gives the exchange its
 * waterfall settings and gives tt and gdt one ad per unit. It then runs a draw preload, a feed
 * waterfall and a splash waterfall, and prints what each one yields. Setup must come first,
 * because the preload and sources() read the waterfalls through getWf. Units given no ad here
 * (ks-draw, gdt-feed, tt-splash) make their source fail, so each waterfall falls through to its
 * second source.
 */
package com.lannevel.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.preload.DrawAdPreloader;
import com.lannevel.union.sdk.waterfall.FeedWaterfall;
import com.lannevel.union.sdk.waterfall.SplashWaterfall;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An app that uses the SDK, run under Robolectric by "mvn -B -Pexample test". The exchange's settings
 * and the networks' ads are handed to their stand-ins here, in the part of their servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * For each source, id picks the network, si is the unit id, pos the sort, vt the valid time
     * and cpm the price, as DrawWaterfall copies them into the slot. The single quotes become
     * double quotes in run().
     */
    private static final String SETTINGS = "{'data':{'as':["
            + "{'id':'draw','wf':{'so':[{'id':'ks','si':'ks-draw','pos':1,'vt':0,'cpm':'12'},"
            + "{'id':'tt','si':'tt-draw','pos':2,'vt':0,'cpm':'10'}]}},"
            + "{'id':'feed','wf':{'so':[{'id':'gdt','si':'gdt-feed','pos':1,'vt':0,'cpm':'8'},"
            + "{'id':'tt','si':'tt-feed','pos':2,'vt':0,'cpm':'6'}]}},"
            + "{'id':'splash','wf':{'so':[{'id':'tt','si':'tt-splash','pos':1,'vt':0,'cpm':'9'},"
            + "{'id':'gdt','si':'gdt-splash','pos':2,'vt':0,'cpm':'7'}]}}]}}";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.getAdTool().init(app, Collections.singletonMap("tt", "5001234"));
        // For example, {'id':'draw'} becomes {"id":"draw"}, which turns the literal into JSON.
        AdTool.getAdTool().getAdxManager().updateSetting(SETTINGS.replace('\'', '"'));
        // This is the only draw ad. ks comes first in the draw waterfall at cpm 12 but has no ad,
        // so the preload falls through to tt at cpm 10.
        TTAdNative.serve("tt-draw", new TTDrawFeedAd(app, "tt-draw-1", "夏日冲浪", "海边的一天", null, "查看详情", 3, null, 15));
        TTAdNative.serve("tt-feed", new TTFeedAd(app, "tt-feed-1", "城市漫步", "", null, "", 3, null, 0));
        NativeUnifiedAD.serve("gdt-splash", new NativeUnifiedADData("gdt-splash-1", "清晨咖啡", null, null, false, 1, 0));

        // A preloaded draw ad, shown in an activity and rendered.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawAdPreloader.getInstance().preloadDrawAdWf(new UnionAdSlot("draw", 5, 0));
        // getPreloadedDrawAd removes the ad as it returns it. It finds one only if the loads
        // called back before preloadDrawAdWf returned, and a second call for "draw" gives null.
        final UnionDrawVideoAd drawAd = DrawAdPreloader.getInstance().getPreloadedDrawAd("draw");
        drawAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdShow(View view, int type) {
                System.out.println("draw ad shown");
            }

            public void onAdClick(View view, int type) {
                System.out.println("draw ad clicked");
            }

            public void onRenderFail(View view, String msg, int code) {
                System.out.println("draw ad render failed: " + code + " " + msg);
            }

            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("draw ad rendered: " + drawAd.getTitle() + " from " + drawAd.getSource()
                        + ", cpm " + drawAd.getCpm());
                activity.setContentView(view);
            }
        });
        drawAd.render();

        // A feed waterfall: gdt has no ad for its unit, tt has one.
        final CountDownLatch feedDone = new CountDownLatch(1);
        // sources("feed") puts gdt (pos 1, cpm 8) before tt (pos 2, cpm 6), so once gdt-feed
        // fails, the printed ad is tt-feed-1.
        new FeedWaterfall(new UnionAdSlot("feed", 2, 0), sources("feed"), new UnionFeedAd.UnionFeedAdListener() {
            public void onAdLoaded(List<UnionFeedAd> ads) {
                AdInfo adInfo = ads.get(0).getAdInfo();
                System.out.println("feed ad: " + adInfo.title + " from " + adInfo.source + ", cpm " + adInfo.cpm);
                feedDone.countDown();
            }

            public void onAdError(String error) {
                System.out.println("feed error: " + error);
                feedDone.countDown();
            }
        }).startWaterfall("");
        // Both listener methods count down, so this returns when the feed waterfall ends either
        // way, or after 10 s, and only then does the splash waterfall start.
        feedDone.await(10, TimeUnit.SECONDS);

        // A splash waterfall: tt has no ad for its unit, gdt has one.
        new SplashWaterfall(new UnionAdSlot("splash", 3, 0), sources("splash"), new UnionSplashAd.UnionSplashAdListener() {
            public void onAdLoaded(UnionSplashAd ad) {
                System.out.println("splash ad: " + ad.getAdInfo().title + " from " + ad.getAdInfo().source);
            }

            public void onAdError(String error) {
                System.out.println("splash error: " + error);
            }
        }, 3000).startWaterfall("");
        // Runs what is queued on the main looper, so any callback the splash load queued there
        // runs before run() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives each waterfall a fresh list. Waterfalls such as DrawWaterfall remove each source they
     * ask, and the copy keeps those removals off the list that getSo() returns.
     */
    private static List<com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So> sources(String slotId) {
        return new ArrayList<>(AdTool.getAdTool().getAdxManager().getWf(slotId).getSo());
    }
}
