/*
 * Checks the feed and splash waterfalls against served network ads. Each test builds a waterfall
 * from a copy of a slot's sources in SETTINGS. It then either runs startWaterfall, which asks
 * sources in 'pos' order until one fills, or calls loadSdkAd with a broadcast code to load one
 * network directly. Both listeners push what they get into received, which next() polls, so
 * assertions read results in arrival order. The 'load ' reports show which sources were asked.
 * Splash loads run only once the main looper is idled.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.SdkTestSupport;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.vivo.ad.splash.VivoSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    /**
     * Each feed source has its own 'vt' and 'cpm', so a fill's AdInfo shows which entry it came
     * from. Splash sources are ordered gdt, tt, vv, ks.
     */
    private static final String SETTINGS = "{'data':{'as':["
            + "{'id':'feed','wf':{'so':["
            + "{'id':'gdt','si':'gdt-feed','pos':1,'vt':60000,'cpm':'9'},"
            + "{'id':'tt','si':'tt-feed','pos':2,'vt':30000,'cpm':'7.5'},"
            + "{'id':'ks','si':'ks-feed','pos':3,'vt':60000,'cpm':'5'},"
            + "{'id':'ssp','si':'ssp-feed','pos':4,'vt':60000,'cpm':'4'}]}},"
            + "{'id':'splash','wf':{'so':["
            + "{'id':'gdt','si':'gdt-splash','pos':1,'vt':0,'cpm':'9'},"
            + "{'id':'tt','si':'tt-splash','pos':2,'vt':0,'cpm':'8'},"
            + "{'id':'vv','si':'vv-splash','pos':3,'vt':0,'cpm':'7'},"
            + "{'id':'ks','si':'ks-splash','pos':4,'vt':0,'cpm':'6'}]}}]}}";

    private Application app;
    /** What the app's listeners receive: an AdInfo, or an error String. */
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

    private final UnionFeedAd.UnionFeedAdListener feedListener = new UnionFeedAd.UnionFeedAdListener() {
        public void onAdLoaded(List<UnionFeedAd> ads) {
            for (UnionFeedAd ad : ads) {
                received.add(ad.getAdInfo());
            }
        }

        public void onAdError(String error) {
            received.add(error);
        }
    };

    private final UnionSplashAd.UnionSplashAdListener splashListener = new UnionSplashAd.UnionSplashAdListener() {
        public void onAdLoaded(UnionSplashAd ad) {
            received.add(ad.getAdInfo());
        }

        public void onAdError(String error) {
            received.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.init();
        SdkTestSupport.settings(SETTINGS);
    }

    /**
     * A new list each call: the waterfall removes the sources it asks from the list it is given
     * (four become two in the first feed test), so each waterfall needs a list of its own.
     */
    private static List<AdSetting.Data.As.Wf.So> sources(String slotId) {
        return new ArrayList<>(AdTool.getAdTool().getAdxManager().getWf(slotId).getSo());
    }

    private TTFeedAd ttAd(String id) {
        return new TTFeedAd(app, id, "头条 " + id, "", null, "", 3, null, 15);
    }

    /**
     * Waits at most 5 s, so a missing callback gives null and fails the cast or assertion instead
     * of hanging the test.
     */
    private Object next() throws InterruptedException {
        return received.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Keeps only the reports that start with "load ", the per-source load outcomes, and drops
     * other report kinds.
     */
    private List<String> loadReports() {
        List<String> loads = new ArrayList<>();
        for (String report : SdkTestSupport.reports()) {
            if (report.startsWith("load ")) {
                loads.add(report);
            }
        }
        return loads;
    }

    @Test
    public void feedWaterfallAsksSourcesInOrderUntilOneFills() throws Exception {
        // Only tt's unit is served, so gdt at pos 1 fails with its no-fill error and tt at pos 2
        // fills; ks and ssp are never asked.
        TTAdNative.serve("tt-feed", ttAd("tt-1"));
        List<AdSetting.Data.As.Wf.So> sources = sources("feed");
        UnionAdSlot slot = new UnionAdSlot("feed", 2, 0);
        new FeedWaterfall(slot, sources, feedListener).startWaterfall("resp");

        AdInfo adInfo = (AdInfo) next();
        assertEquals("tt", adInfo.source);
        assertEquals("tt-1", adInfo.id);
        assertEquals("头条 tt-1", adInfo.title);
        // adId is the slot id, and cpm, wfSort and validTime come from tt's entry: cpm '7.5',
        // 'pos' 2 as the string "2", and 'vt' 30000.
        assertEquals("feed", adInfo.adId);
        assertEquals("7.5", adInfo.cpm);
        assertEquals("2", adInfo.wfSort);
        assertEquals(30000, adInfo.validTime);
        // gdt and tt were removed as they were asked, leaving ks and ssp of the four.
        assertEquals(2, sources.size());
        List<String> loads = loadReports();
        // One report per source asked, in order: gdt's report carries its error code, and tt's
        // reports the number filled.
        assertEquals(2, loads.size());
        assertTrue(loads.get(0).startsWith("load adId=feed source=gdt unitId=gdt-feed cpm=9 wfSort=1 error=gdt 5004:"));
        assertEquals("load adId=feed source=tt unitId=tt-feed cpm=7.5 wfSort=2 filled=1", loads.get(1));
    }

    @Test
    public void feedWaterfallGivesOneErrorOnceSourcesAreUsedUpAndNothingWithoutSources() throws Exception {
        // gdt, tt and ks, with nothing served, so each fails in turn. The sublist is copied so the
        // waterfall removes from its own list rather than through a view of sources.
        List<AdSetting.Data.As.Wf.So> sources = sources("feed").subList(0, 3);
        new FeedWaterfall(new UnionAdSlot("feed", 2, 0), new ArrayList<>(sources), feedListener).startWaterfall("");
        // Only the last source's error, ks 40003, reaches the listener, and the 300 ms poll shows
        // that no second callback follows.
        assertTrue(((String) next()).startsWith("ks 40003:"));
        assertEquals(null, received.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(3, loadReports().size());

        // With no sources the waterfall is exhausted at once, and it calls the listener with
        // neither an ad nor an error.
        FeedWaterfall empty = new FeedWaterfall(new UnionAdSlot("feed", 2, 0), new ArrayList<>(), feedListener);
        empty.startWaterfall("");
        assertTrue(empty.isWaterfallExhausted());
        assertEquals(null, received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void feedDirectLoadGoesByBroadcastCode() throws Exception {
        // Two gdt ads, one ssp ad and one tt ad are served. Each direct load takes the next ad
        // served for that network's feed unit, so the two gdt loads get gdt-1 and then gdt-2.
        NativeUnifiedAD.serve("gdt-feed", new NativeUnifiedADData("gdt-1", "广点通", null, null, false, 2, 0),
                new NativeUnifiedADData("gdt-2", "广点通", null, null, false, 2, 0));
        AdTool.getAdTool().getAdxManager().serveSspAds("ssp-feed", new LiquidDrawVideoAd("ssp-1", "自有", 15));
        TTAdNative.serve("tt-feed", ttAd("tt-2"));

        // A direct load uses no source list, so null is passed; the part of the code after __sdk__
        // picks the network.
        new FeedWaterfall(new UnionAdSlot("feed", 1, 0), null, feedListener).loadSdkAd("__sdk__gdt", "");
        assertEquals("gdt-1", ((AdInfo) next()).id);
        // Slot type 1 loads gdt without reporting the outcome; other types report it.
        assertEquals(0, loadReports().size());
        new FeedWaterfall(new UnionAdSlot("feed", 2, 0), null, feedListener).loadSdkAd("__sdk__gdt", "");
        assertEquals("gdt-2", ((AdInfo) next()).id);
        assertEquals(1, loadReports().size());

        new FeedWaterfall(new UnionAdSlot("feed", 2, 0), null, feedListener).loadSdkAd("__sdk__ssp", "");
        AdInfo ssp = (AdInfo) next();
        assertEquals("ssp", ssp.source);
        assertEquals("ssp-1", ssp.id);
        // A code that names none of gdt and ssp loads tt.
        new FeedWaterfall(new UnionAdSlot("feed", 2, 0), null, feedListener).loadSdkAd("__sdk__other", "");
        assertEquals("tt-2", ((AdInfo) next()).id);
        // No callback: a direct load with no fill goes straight to the listener.
        new FeedWaterfall(new UnionAdSlot("feed", 2, 0), null, feedListener).loadSdkAd("__sdk__other", "");
        // 20001 is TTAdNative.NO_AD, sent because the load before used tt-2.
        assertTrue(((String) next()).startsWith("tt 20001:"));
    }

    @Test
    public void splashWaterfallRunsOnMainLooperAndEachNetworkCanFill() throws Exception {
        VivoSplashAd.serve("vv-splash", new VivoSplashAd("vv-1", "vivo"));
        // Only vv is served. startWaterfall returns before any network is asked, as the empty
        // queue shows; the loads run when the main looper is idled.
        new SplashWaterfall(new UnionAdSlot("splash", 3, 0), sources("splash"), splashListener, 3000).startWaterfall("");
        assertEquals(null, received.peek());
        shadowOf(Looper.getMainLooper()).idle();
        AdInfo adInfo = (AdInfo) next();
        assertEquals("vv", adInfo.source);
        assertEquals("vv-1", adInfo.id);
        assertEquals("7", adInfo.cpm);
        // The last constructor argument, 3000, reaches every network asked: gdt as fetchDelay, and
        // tt and vv as timeout, as their logs show.
        assertEquals("loadSplashAD gdt-splash fetchDelay=3000", ShadowLog.getLogsForTag("NativeUnifiedAD").get(0).msg);
        assertEquals("loadSplashAd tt-splash timeout=3000", ShadowLog.getLogsForTag("TTAdNative").get(0).msg);
        assertEquals("loadAd vv-splash timeout=3000", ShadowLog.getLogsForTag("VivoSplashAd").get(0).msg);

        NativeUnifiedAD.serve("gdt-splash", new NativeUnifiedADData("gdt-1", "广点通", null, null, false, 2, 0));
        TTAdNative.serve("tt-splash", ttAd("tt-1"));
        KsLoadManager.serve("ks-splash", new KsDrawAd("ks-1", "快手"));
        List<AdSetting.Data.As.Wf.So> sources = sources("splash");
        // One waterfall over one shared list. Before each run, leading sources are dropped until
        // the wanted network is first, so gdt, tt and ks are each asked first and fill with their
        // served ad.
        SplashWaterfall waterfall = new SplashWaterfall(new UnionAdSlot("splash", 3, 0), sources, splashListener, 3000);
        for (String source : new String[]{"gdt", "tt", "ks"}) {
            while (!sources.get(0).getId().equals(source)) {
                sources.remove(0);
            }
            // The same waterfall is started again each round and reads the list as the loop
            // trimmed it.
            waterfall.startWaterfall("");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(source, ((AdInfo) next()).source);
        }

        // Every served splash ad is used by now, so all four sources fail and the error is the
        // last one's, ks 40003.
        new SplashWaterfall(new UnionAdSlot("splash", 3, 0), sources("splash"), splashListener, 3000).startWaterfall("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((String) next()).startsWith("ks 40003:"));
    }

    @Test
    public void splashDirectLoadGoesByBroadcastCode() throws Exception {
        NativeUnifiedAD.serve("gdt-splash", new NativeUnifiedADData("gdt-1", "广点通", null, null, false, 2, 0));
        KsLoadManager.serve("ks-splash", new KsDrawAd("ks-1", "快手"));
        VivoSplashAd.serve("vv-splash", new VivoSplashAd("vv-1", "vivo"));
        TTAdNative.serve("tt-splash", ttAd("tt-1"));
        // Each code loads the network it names, and a code naming none falls to tt; the timeout
        // here is 2000, checked on vivo's log.
        String[][] codes = {{"__sdk__gdt", "gdt-1"}, {"__sdk__ks", "ks-1"}, {"__sdk__vv", "vv-1"}, {"__sdk__other", "tt-1"}};
        for (String[] code : codes) {
            new SplashWaterfall(new UnionAdSlot("splash", 3, 0), null, splashListener, 2000).loadSdkAd(code[0], "");
            assertEquals(code[1], ((AdInfo) next()).id);
        }
        assertEquals("loadAd vv-splash timeout=2000", ShadowLog.getLogsForTag("VivoSplashAd").get(0).msg);
    }
}
