/*
 * Checks the draw-ad preloader against served network ads: each test serves ads by unit id, runs a
 * slot's waterfall from the settings loaded in setUp through preloadDrawAdWf, then takes the
 * result by slot id with getPreloadedDrawAd. A taken ad is handed out once. Firing the network
 * ad's show event starts the next preload for the same slot. Rendering is checked through
 * listener, which keeps the rendered view in rendered.
 */
package com.lannevel.union.sdk.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.SdkTestSupport;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawAdPreloaderTest {
    private Application app;
    private final DrawAdPreloader preloader = DrawAdPreloader.getInstance();

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.init();
        // Three slots. 'draw' asks ks then tt, 'short' asks only gdt and has a 'vt' of 1, and
        // 'scene' asks vv then gdt; 'pos' gives the order the sources are asked in.
        SdkTestSupport.settings("{'data':{'as':["
                + "{'id':'draw','wf':{'so':[{'id':'ks','si':'ks-draw','pos':1,'vt':0,'cpm':'9'},"
                + "{'id':'tt','si':'tt-draw','pos':2,'vt':0,'cpm':'6.5'}]}},"
                + "{'id':'short','wf':{'so':[{'id':'gdt','si':'gdt-short','pos':1,'vt':1,'cpm':'3'}]}},"
                + "{'id':'scene','wf':{'so':[{'id':'vv','si':'vv-draw','pos':1,'vt':0,'cpm':'3'},"
                + "{'id':'gdt','si':'gdt-scene','pos':2,'vt':0,'cpm':'3'}]}}]}}");
    }

    /**
     * A one-element array so the anonymous listener can keep the view it is handed;
     * onRenderSuccess is the only callback that records anything.
     */
    private final View[] rendered = new View[1];
    private final UnionDrawVideoAd.InteractionListener listener = new UnionDrawVideoAd.InteractionListener() {
        public void onAdShow(View view, int type) { }
        public void onAdClick(View view, int type) { }
        public void onRenderFail(View view, String msg, int code) { }
        public void onRenderSuccess(View view, float width, float height) { rendered[0] = view; }
    };

    /**
     * A tt draw ad whose title is the prefix plus the id, with a video duration of 15 that
     * getVideoDuration reads back.
     */
    private TTDrawFeedAd ttAd(String id) {
        return new TTDrawFeedAd(app, id, "头条 " + id, "", null, "", 3, null, 15);
    }

    @Test
    public void preloadsThroughTheSlotsWaterfallAndShowingPreloadsTheNext() {
        TTDrawFeedAd first = ttAd("tt-1");
        // Two draw ads for tt's unit: the first preload takes tt-1 and the preload after the show
        // takes tt-2. Nothing is served for ks-draw, so ks at pos 1 does not fill and the ad comes
        // from tt at pos 2.
        TTAdNative.serve("tt-draw", first, ttAd("tt-2"));
        UnionAdSlot slot = new UnionAdSlot("draw", 5, 2);
        preloader.preloadDrawAdWf(slot);

        UnionDrawVideoAd drawAd = preloader.getPreloadedDrawAd("draw");
        assertTrue(drawAd instanceof UnionDrawVideoAdImpl);
        assertEquals("tt", drawAd.getSource());
        assertEquals("头条 tt-1", drawAd.getTitle());
        // Source and cpm come from tt's entry in the slot's settings, not from the ad itself.
        assertEquals("6.5", drawAd.getCpm());
        assertEquals(15, drawAd.getVideoDuration(), 0);
        // A preloaded ad is handed out once, so a second take finds nothing until another preload
        // fills.
        assertNull(preloader.getPreloadedDrawAd("draw"));

        drawAd.setInteractionListener(listener);
        // Setting the listener renders the ad, and the view passed to onRenderSuccess is the same
        // object getDrawView returns.
        assertSame(drawAd.getDrawView(), rendered[0]);
        // Fires tt's show through the listener the ad was given. The preloader then loads the
        // slot's next ad, which is tt-2 because tt-1 is used.
        first.interactionListener.onAdShow(first);
        UnionDrawVideoAd next = preloader.getPreloadedDrawAd("draw");
        assertNotSame(drawAd, next);
        assertEquals("头条 tt-2", next.getTitle());
    }

    @Test
    public void handsOnNoAdPastItsValidTimeOrWhenNoSourceFills() throws Exception {
        // The only source of 'short' has a 'vt' of 1 and the 5 ms sleep outlasts it, so the filled
        // ad has expired by the time it is taken and the take gives null.
        NativeUnifiedAD.serve("gdt-short", new NativeUnifiedADData("gdt-1", "广点通", null, null, false, 2, 15000));
        preloader.preloadDrawAdWf(new UnionAdSlot("short", 5, 0));
        Thread.sleep(5);
        assertNull(preloader.getPreloadedDrawAd("short"));

        // Nothing is served now, so neither draw source fills. A slot id absent from the settings
        // also ends in null rather than an exception.
        preloader.preloadDrawAdWf(new UnionAdSlot("draw", 5, 0));
        assertNull(preloader.getPreloadedDrawAd("draw"));
        preloader.preloadDrawAdWf(new UnionAdSlot("unknown", 5, 0));
        assertNull(preloader.getPreloadedDrawAd("unknown"));
    }

    @Test
    public void skipsNetworksWithoutDrawAdsAndKeepsTheSlotsScene() {
        // Only gdt is served, so the ad comes from gdt even though vv is first in the slot's
        // waterfall.
        NativeUnifiedAD.serve("gdt-scene", new NativeUnifiedADData("gdt-1", "广点通", null, null, false, 2, 15000));
        preloader.preloadDrawAdWf(new UnionAdSlot("scene", 5, 1));
        UnionDrawVideoAd drawAd = preloader.getPreloadedDrawAd("scene");
        assertEquals("gdt", drawAd.getSource());
        drawAd.setInteractionListener(listener);
        // With 1 as the slot's third argument, the rendered view's tv_ad_desc shows the
        // ad_draw_reward_desc string.
        TextView desc = rendered[0].findViewById(R.id.tv_ad_desc);
        assertEquals(app.getString(R.string.ad_draw_reward_desc), desc.getText().toString());
    }
}
