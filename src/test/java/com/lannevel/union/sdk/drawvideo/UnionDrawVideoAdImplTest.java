/*
 * Drives UnionDrawVideoAdImpl with tt, gdt, ks and exchange ad objects under Robolectric. It
 * checks what reaches the app's listeners, which views each scene's layout fills, the timed
 * reveals and countdowns on the main looper clock, and the report lines logged. Each test builds
 * an ad with its AdInfo and a UnionAdSlot whose third argument is the scene. It then binds the
 * Events recorder and fires the ad's stored listeners by hand. Setting the interaction listener
 * renders the ad, so "rendered" is always the first event.
 */
package com.lannevel.union.sdk.drawvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.SdkTestSupport;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.preload.DrawAdPreloader;
import com.lannevel.union.sdk.utils.UIUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionDrawVideoAdImplTest {
    /**
     * Interaction type for ads whose action label comes out as feed_ad_action_landing. The
     * download tests pass TTAdConstant.INTERACTION_TYPE_DOWNLOAD instead.
     */
    private static final int LANDING = 3;
    private Application app;
    /**
     * Shared by bind, so each test's events land in one list in the order they arrive.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // Runs the union tool's init before each test so that the ads see the gdt and tt app ids.
        app = SdkTestSupport.init();
    }

    /** The app's listeners: each event it receives, in order. */
    static final class Events implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
            UnionDrawVideoAd.CustomItemClickListener {
        /**
         * Each entry is an event name with its arguments, for example "renderFail 7 bad", so one
         * assertEquals compares a whole sequence.
         */
        final List<String> received = new ArrayList<>();
        /**
         * These fields hold the last view, width and height given to onRenderSuccess. The ks test
         * uses them to check that width comes in dp and height in px.
         */
        View renderedView;
        float width;
        float height;

        public void onAdShow(View view, int type) { received.add("show"); }
        public void onAdClick(View view, int type) { received.add("click"); }
        public void onRenderFail(View view, String msg, int code) { received.add("renderFail " + code + " " + msg); }
        public void onRenderSuccess(View view, float width, float height) {
            received.add("rendered");
            renderedView = view;
            this.width = width;
            this.height = height;
        }
        public void onVideoLoad() { received.add("videoLoad"); }
        public void onVideoError(int errorCode, int extraCode) { received.add("videoError " + errorCode + " " + extraCode); }
        public void onVideoAdStartPlay() { received.add("videoStart"); }
        public void onVideoAdPaused() { received.add("videoPause"); }
        public void onVideoAdContinuePlay() { received.add("videoResume"); }
        public void onProgressUpdate(long current, long duration) { received.add("progress " + current); }
        public void onVideoAdComplete() { received.add("videoComplete"); }
        public void onTitleClick(int type) { received.add("title " + type); }
        public void onDownload() { received.add("download"); }
        public void onCancel() { received.add("cancel"); }
    }

    /**
     * cpm 8.5 and wfSort 2 reappear in the report lines. videoDuration is in milliseconds: the
     * countdown starts from it (15000 shows 15s), and the full layout's progress bar takes it as
     * its max.
     */
    private static AdInfo adInfo(String source, double videoDuration) {
        AdInfo adInfo = new AdInfo();
        adInfo.id = source + "-1";
        adInfo.adId = "draw-slot";
        adInfo.source = source;
        adInfo.title = "title of " + source;
        adInfo.cpm = "8.5";
        adInfo.wfSort = "2";
        adInfo.videoDuration = videoDuration;
        adInfo.appName = "应用";
        adInfo.packageName = "com.example.game";
        return adInfo;
    }

    /**
     * The last argument, 12.5, is the ad's own duration. It differs from the AdInfo's, so
     * countdown and progress values reveal which one they came from.
     */
    private TTDrawFeedAd ttAd(int interactionType) {
        return new TTDrawFeedAd(app, "tt-1", "头条标题", "头条描述", null, "查看详情", interactionType, null, 12.5);
    }

    /**
     * Sets all three listeners to the shared Events. Setting the interaction listener renders the
     * ad, so "rendered" is recorded inside this call.
     */
    private UnionDrawVideoAdImpl bind(UnionDrawVideoAdImpl drawAd) {
        drawAd.setInteractionListener(events);
        drawAd.setVideoListener(events);
        drawAd.setCustomItemClickListener(events);
        return drawAd;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock and runs the posted work that falls due; this is how the
     * tests step through delays and animations. idleFor(0) runs only work that is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ttFullLayoutRendersDetailAnimationAndClosesCard() {
        TTDrawFeedAd ad = ttAd(LANDING);
        // Scene 0 with a tt draw feed ad takes the full layout, reachable through drawViewHolder.
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 12500), new UnionAdSlot("draw-slot", 5, 0)));
        View view = drawAd.getDrawView();
        assertSame(view, events.renderedView);
        assertEquals("头条标题", text(view, R.id.user_nick_name));
        // startsWith, because more text follows the description.
        assertTrue(text(view, R.id.tv_desc).startsWith("头条描述"));
        // The action text gets " >" appended.
        assertEquals("查看详情 >", text(view, R.id.btn_video_ad_action));
        assertEquals(12500, drawAd.drawViewHolder.pb_ad.getMax());
        // The ad's own video view is placed first in video_layout.
        assertSame(ad.getAdView(), drawAd.drawViewHolder.video_layout.getChildAt(0));
        drawAd.drawViewHolder.btn_video_ad_action.performClick();
        // A tap on the action button counts as the ad's click and is also reported. The report
        // takes adId from AdInfo and id from the ad.
        assertEquals(Arrays.asList("rendered", "click"), events.received);
        assertTrue(SdkTestSupport.reports().get(0).startsWith("click adId=draw-slot source=tt id=tt-1"));

        // render() restarts the detail animation. From here the clock reads: at 3000 ms the button
        // is shown, at 5000 ms it is selected, at 7000 ms the detail block is slid to -1000 with
        // the card visible, and at 7500 ms the card is at 0.
        drawAd.render();
        idleFor(3000);
        assertEquals(View.VISIBLE, drawAd.drawViewHolder.btn_video_ad_action.getVisibility());
        idleFor(2000);
        assertTrue(drawAd.drawViewHolder.btn_video_ad_action.isSelected());
        idleFor(2000);
        assertEquals(-1000f, drawAd.drawViewHolder.ll_ad_detail.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, drawAd.drawViewHolder.rl_ad_detail_card.getVisibility());
        idleFor(500);
        assertEquals(0f, drawAd.drawViewHolder.rl_ad_detail_card.getTranslationX(), 0f);

        // Closing slides the card back to -1000 and the detail block back to 0 within 1000 ms.
        drawAd.drawViewHolder.iv_close.performClick();
        idleFor(1000);
        assertEquals(-1000f, drawAd.drawViewHolder.rl_ad_detail_card.getTranslationX(), 0f);
        assertEquals(0f, drawAd.drawViewHolder.ll_ad_detail.getTranslationX(), 0f);

        // Released right after a replay and a close: the detail animation, its delayed posts and
        // the card's slide are still running.
        View close = drawAd.drawViewHolder.iv_close;
        drawAd.render();
        close.performClick();
        drawAd.release();
        // No assertion follows: the test passes as long as the remaining posts and slides run out
        // after release without throwing.
        idleFor(7000);
    }

    @Test
    public void ttCompactSceneOneShowsRewardTextAndCountsDown() {
        TTDrawFeedAd ad = ttAd(LANDING);
        // Scene 1 takes the compact layout, with the reward text as the description and the
        // countdown label visible.
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 15000), new UnionAdSlot("draw-slot", 5, 1)));
        View view = drawAd.getDrawView();
        assertSame(view, events.renderedView);
        assertEquals(app.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals("头条标题", text(view, R.id.ad_title));
        assertEquals(app.getString(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_video_time).getVisibility());

        // The countdown starts on the play-start event. Its first tick runs at once on idleFor(0)
        // and shows 15000 ms as 15s; each 1000 ms after that takes one second off.
        ad.videoAdListener.onVideoAdStartPlay(ad);
        idleFor(0);
        assertEquals("15s", text(view, R.id.ad_video_time));
        idleFor(1000);
        assertEquals("14s", text(view, R.id.ad_video_time));
        // render() adds no event in this scene; only render success and the start appear.
        drawAd.render();
        assertEquals(Arrays.asList("rendered", "videoStart"), events.received);
        drawAd.release();
    }

    @Test
    public void ttCompactSceneThreeRevealsInfoAfterShowAndSceneTwoShowsTitle() {
        TTDrawFeedAd ad = ttAd(LANDING);
        // Scene 3 hides the info block until some time after the show event.
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 15000), new UnionAdSlot("draw-slot", 5, 3)));
        // The view is placed in an activity's content, so the reveal runs on an attached view.
        SdkTestSupport.startActivity().setContentView(drawAd.getDrawView());
        View info = drawAd.getDrawView().findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, info.getVisibility());
        ad.interactionListener.onAdShow(ad);
        // Still hidden at 3400 ms and visible by 3600 ms, so the reveal lands inside that 200 ms
        // window.
        idleFor(3400);
        assertEquals(View.GONE, info.getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, info.getVisibility());

        // Scene 2 uses the same compact layout but puts the title where scene 1 has the reward
        // text, and it hides the countdown. Setting the interaction listener alone is enough to
        // render.
        UnionDrawVideoAdImpl sceneTwo = new UnionDrawVideoAdImpl(ttAd(LANDING), adInfo("tt", 15000), new UnionAdSlot("draw-slot", 5, 2));
        sceneTwo.setInteractionListener(new Events());
        assertEquals("头条标题", text(sceneTwo.getDrawView(), R.id.tv_ad_desc));
        assertEquals(View.GONE, sceneTwo.getDrawView().findViewById(R.id.ad_video_time).getVisibility());
    }

    @Test
    public void ttDownloadTitleAsksConfirmationThenClicksAction() {
        // An activity is started first, so the dialog has a current activity to be built on and
        // shown in.
        SdkTestSupport.startActivity();
        TTDrawFeedAd ad = ttAd(TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 15000), new UnionAdSlot("draw-slot", 5, 2)));
        View view = drawAd.getDrawView();
        // The download interaction type gives the download label instead of the landing one.
        assertEquals(app.getString(R.string.feed_ad_action_download), text(view, R.id.ad_action));

        // Tapping the title of a download ad opens the confirmation dialog rather than clicking
        // straight away.
        view.findViewById(R.id.layoutTitle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_app_name));
        dialog.findViewById(R.id.btn_dialog_download).performClick();
        assertFalse(dialog.isShowing());
        // The order is: the title tap, reported with 4; then the ad's click on confirmation; then
        // the app's onDownload. The click report carries cpm and wfSort from AdInfo.
        assertEquals(Arrays.asList("rendered", "title 4", "click", "download"), events.received);
        assertTrue(SdkTestSupport.reports().get(0).startsWith("click adId=draw-slot source=tt id=tt-1 cpm=8.5 wfSort=2"));

        // A second title tap opens a new dialog, and cancelling it ends the list with onCancel.
        view.findViewById(R.id.layoutTitle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("cancel", events.received.get(events.received.size() - 1));
    }

    @Test
    public void ttExpressAdRendersThroughItsListeners() {
        // An express ad renders itself: its express view is both the view reported to the app and
        // the draw view returned.
        TTNativeExpressAd ad = new TTNativeExpressAd(app, LANDING);
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 15000), new UnionAdSlot("draw-slot", 5, 0)));
        assertSame(ad.getExpressAdView(), events.renderedView);
        assertSame(ad.getExpressAdView(), drawAd.getDrawView());
        assertEquals("tt", drawAd.getSource());

        // Express callbacks are forwarded one for one. onRenderFail's message and code keep their
        // values all the way to the app's listener.
        ad.expressInteractionListener.onAdClicked(ad.getExpressAdView(), 2);
        ad.videoAdListener.onVideoAdStartPlay();
        ad.videoAdListener.onProgressUpdate(300, 15000);
        ad.expressInteractionListener.onRenderFail(null, "bad", 7);
        assertEquals(Arrays.asList("rendered", "click", "videoStart", "progress 300", "renderFail 7 bad"), events.received);
        // No download listener is attached for this landing-type express ad.
        assertNull(ad.downloadListener);
        drawAd.release();
        // After release the ad has no express view.
        assertNull(ad.getExpressAdView());
    }

    @Test
    public void gdtSceneZeroShowsDetailCard() {
        // With the fifth argument true, the action label reads as a download. With false, as for
        // the landing ad further down, it stays the landing label.
        NativeUnifiedADData ad = new NativeUnifiedADData("gdt-1", "广点通标题", null, null, true, 2, 15000);
        // gdt ads take an extra int, which each test sets equal to the slot's scene.
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("gdt", 15000), 0, new UnionAdSlot("draw-slot", 5, 0)));
        View view = drawAd.getDrawView();
        assertSame(view, events.renderedView);
        // In scene 0 a gdt ad shows the detail card and hides the compact info block.
        View card = view.findViewById(R.id.rl_ad_detail_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        // No registered app name: the ad's AdInfo names it.
        assertEquals("应用", text(view, R.id.tv_app_name));
        assertEquals("广点通标题", text(view, R.id.tv_app_desc));
        assertEquals(app.getString(R.string.feed_ad_action_download), text(view, R.id.tv_video_ad_action));

        // The card's action counts as a click. Its close hides the card at once, with no slide
        // like the one in the tt full layout.
        view.findViewById(R.id.tv_video_ad_action).performClick();
        assertEquals(Arrays.asList("rendered", "click"), events.received);
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void gdtSceneOneCountdownResumesWhereItPaused() {
        // Here the registered app name is given, and the ad is not an app ad.
        NativeUnifiedADData ad = new NativeUnifiedADData("gdt-1", "广点通标题", null, "注册名", false, 2, 15000);
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("gdt", 15000), 1, new UnionAdSlot("draw-slot", 5, 1)));
        View view = drawAd.getDrawView();
        assertEquals(app.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals("广点通标题", text(view, R.id.ad_title));

        // Ticks at 0, 1000 and 2000 ms show 15s, 14s and 13s.
        ad.mediaListener.onVideoStart();
        idleFor(2000);
        assertEquals("13s", text(view, R.id.ad_video_time));
        // No tick runs while paused, so 5000 ms later the label still reads 13s.
        ad.mediaListener.onVideoPause();
        idleFor(5000);
        assertEquals("13s", text(view, R.id.ad_video_time));
        ad.mediaListener.onVideoResume();
        idleFor(0);
        // Three ticks were counted before the pause: 15000 - 3000 ms remain.
        assertEquals("12s", text(view, R.id.ad_video_time));
        // Completion sets 0s at once, without waiting for a tick.
        ad.mediaListener.onVideoCompleted();
        assertEquals("0s", text(view, R.id.ad_video_time));
        assertEquals(Arrays.asList("rendered", "videoStart", "videoPause", "videoResume", "videoComplete"), events.received);
        drawAd.release();
    }

    @Test
    public void gdtSceneThreeRevealsInfoAfterExposure() {
        NativeUnifiedADData ad = new NativeUnifiedADData("gdt-1", "广点通标题", null, null, false, 2, 15000);
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("gdt", 15000), 3, new UnionAdSlot("draw-slot", 5, 3)));
        SdkTestSupport.startActivity().setContentView(drawAd.getDrawView());
        View info = drawAd.getDrawView().findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, info.getVisibility());
        // Exposure is forwarded as onAdShow and starts the reveal timer; as on tt, the block is
        // visible by 3600 ms.
        ad.eventListener.onADExposed();
        idleFor(3600);
        assertEquals(View.VISIBLE, info.getVisibility());
        // An ad error after exposure reaches the app as a render failure carrying the error's code
        // and message.
        ad.eventListener.onADError(new AdError(3001, "网络错误"));
        assertEquals(Arrays.asList("rendered", "show", "renderFail 3001 网络错误"), events.received);
    }

    @Test
    public void gdtAppStatusSetsActionLabels() {
        NativeUnifiedADData ad = new NativeUnifiedADData("gdt-1", "广点通标题", null, null, true, 2, 15000);
        View view = bind(new UnionDrawVideoAdImpl(ad, adInfo("gdt", 15000), 2, new UnionAdSlot("draw-slot", 5, 2))).getDrawView();
        // Pairs of app status and download progress. Only status 4 uses the progress, which goes
        // into the percentage label, so 42 gives 下载42%. labels[i] is the text expected for
        // statuses[i]: 1 gives the open label, 8 and 16 give fixed texts, 32 the download label
        // and 64 the landing label.
        int[][] statuses = {{4, 42}, {1, 0}, {8, 0}, {16, 0}, {32, 0}, {64, 0}};
        String[] labels = {"下载42%", app.getString(R.string.draw_ad_action_open), "安装", "下载失败，重新下载",
                app.getString(R.string.feed_ad_action_download), app.getString(R.string.feed_ad_action_landing)};
        for (int i = 0; i < statuses.length; i++) {
            ad.appStatus = statuses[i][0];
            ad.progress = statuses[i][1];
            // Each status change rewrites both the compact action and the card action, so both
            // must match.
            ad.eventListener.onADStatusChanged();
            assertEquals(labels[i], text(view, R.id.ad_action));
            assertEquals(labels[i], text(view, R.id.tv_video_ad_action));
        }

        NativeUnifiedADData landing = new NativeUnifiedADData("gdt-2", "落地页", null, null, false, 2, 15000);
        View landingView = bind(new UnionDrawVideoAdImpl(landing, adInfo("gdt", 15000), 2, new UnionAdSlot("s", 5, 2))).getDrawView();
        // For a non-app ad, status 4 does not switch to the progress label; the landing label
        // stays.
        landing.appStatus = 4;
        landing.eventListener.onADStatusChanged();
        assertEquals(app.getString(R.string.feed_ad_action_landing), text(landingView, R.id.ad_action));
    }

    @Test
    public void gdtDownloadTitleAsksConfirmationThenClicksAction() {
        SdkTestSupport.startActivity();
        NativeUnifiedADData ad = new NativeUnifiedADData("gdt-1", "广点通标题", null, null, true, 2, 15000);
        View view = bind(new UnionDrawVideoAdImpl(ad, adInfo("gdt", 15000), 2, new UnionAdSlot("draw-slot", 5, 2))).getDrawView();
        // Same confirmation path as for tt, except that the title tap is reported with 2 here.
        view.findViewById(R.id.layoutTitle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_download).performClick();
        assertEquals(Arrays.asList("rendered", "title 2", "click", "download"), events.received);
    }

    @Test
    public void ksRendersWithScreenSizeAndForwardsEvents() {
        Activity activity = SdkTestSupport.startActivity();
        // The ks ad draws its own view, which it builds with the current activity.
        KsDrawAd ad = new KsDrawAd("ks-1", "快手标题");
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("ks", 15000), 1, new UnionAdSlot("draw-slot", 5, 1)));
        assertSame(ad.getDrawView(activity), events.renderedView);
        assertSame(events.renderedView, drawAd.getDrawView());
        // Render success carries the screen width in dp and the height in px, as UIUtils computes
        // them.
        assertEquals(UIUtils.getScreenWidthDp(activity), events.width, 0f);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, events.height, 0f);

        ad.interactionListener.onAdShow();
        ad.interactionListener.onAdClicked();
        ad.interactionListener.onVideoPlayStart();
        // A play error with no codes reaches the app as 403 and 403. It is reported with code
        // 60009 and msg 403:403.
        ad.interactionListener.onVideoPlayError();
        assertEquals(Arrays.asList("rendered", "show", "click", "videoStart", "videoError 403 403"), events.received);
        List<String> reports = SdkTestSupport.reports();
        assertTrue(reports.get(0).startsWith("show adId=draw-slot source=ks id=ks-1"));
        assertTrue(reports.contains("video_error adId=draw-slot source=ks code=60009 msg=403:403"));
        drawAd.release();
    }

    @Test
    public void adxForwardsRenderSuccessAndStartsVideoOnRender() {
        // The exchange ad supplies its own id, title and duration; 15.5 from the ad wins over the
        // AdInfo's 9000.
        LiquidDrawVideoAd ad = new LiquidDrawVideoAd("adx-1", "交易标题", 15.5);
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("ssp", 9000), new UnionAdSlot("draw-slot", 5, 1)));
        assertSame(ad.getView(), events.renderedView);
        assertSame(ad.getView(), drawAd.getDrawView());
        assertEquals("adx-1", drawAd.getId());
        assertEquals("交易标题", drawAd.getTitle());
        assertEquals(15.5, drawAd.getVideoDuration(), 0);

        // render() only posts the video start, so nothing is logged until the main looper runs.
        drawAd.render();
        assertTrue(ShadowLog.getLogsForTag("LiquidDrawVideoAd").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("startVideo adx-1", ShadowLog.getLogsForTag("LiquidDrawVideoAd").get(0).msg);
    }

    @Test
    public void showReportsAndPreloadsTheSlotsNextAd() throws Exception {
        // One slot, next-slot, whose waterfall has a single tt source with slot id tt-next.
        // TTAdNative.serve makes tt-next answer with the ad titled 下一个.
        SdkTestSupport.settings("{'data':{'as':[{'id':'next-slot','wf':{'so':[{'id':'tt','si':'tt-next','pos':1,'vt':0,'cpm':'6'}]}}]}}");
        TTAdNative.serve("tt-next", new TTDrawFeedAd(app, "tt-2", "下一个", "", null, "", LANDING, null, 10));
        TTDrawFeedAd ad = ttAd(LANDING);
        bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 15000), new UnionAdSlot("next-slot", 5, 0)));

        // The show event is forwarded and reported. It also triggers a preload for the
        // UnionAdSlot's id, next-slot, not for the AdInfo's adId, draw-slot, which the report
        // lines carry.
        ad.interactionListener.onAdShow(ad);
        // Creative clicks and plain clicks each reach the app and each produce a click report.
        ad.interactionListener.onAdCreativeClick(null, ad);
        ad.interactionListener.onAdClicked(null, ad);
        assertEquals(Arrays.asList("rendered", "show", "click", "click"), events.received);
        List<String> reports = SdkTestSupport.reports();
        assertEquals("show adId=draw-slot source=tt id=tt-1 cpm=8.5 wfSort=2", reports.get(0));
        assertTrue(reports.get(1).startsWith("exposure "));
        // The show and exposure lines come first and the two clicks sit at indexes 3 and 4; index
        // 2 is not checked.
        assertTrue(reports.get(3).startsWith("click "));
        assertTrue(reports.get(4).startsWith("click "));
        // The preload finishes without idling the looper, so the preloaded ad is already there.
        assertEquals("下一个", DrawAdPreloader.getInstance().getPreloadedDrawAd("next-slot").getTitle());
    }

    @Test
    public void videoEventsAreForwardedAndReported() {
        TTDrawFeedAd ad = ttAd(LANDING);
        bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 15000), new UnionAdSlot("draw-slot", 5, 0)));
        // Load, start and continue are forwarded without report lines, so the first report is the
        // pause, with the time played. Complete and error follow; the error is reported with code
        // 60009 and the two codes joined as 5:6.
        ad.videoAdListener.onVideoLoad(ad);
        ad.videoAdListener.onVideoAdStartPlay(ad);
        ad.videoAdListener.onVideoAdPaused(ad);
        ad.videoAdListener.onVideoAdContinuePlay(ad);
        ad.videoAdListener.onVideoAdComplete(ad);
        ad.videoAdListener.onVideoError(5, 6);
        assertEquals(Arrays.asList("rendered", "videoLoad", "videoStart", "videoPause", "videoResume", "videoComplete",
                "videoError 5 6"), events.received);
        List<String> reports = SdkTestSupport.reports();
        assertTrue(reports.get(0).matches("video_pause adId=draw-slot source=tt id=tt-1 cpm=8.5 wfSort=2 played=\\d+"));
        assertTrue(reports.get(1).startsWith("video_complete adId=draw-slot"));
        assertEquals("video_error adId=draw-slot source=tt code=60009 msg=5:6", reports.get(2));
    }

    @Test
    public void downloadReportsStartAndFinishOnceThenInstalls() throws Exception {
        // The install looks in the Downloads dir of the app's external files, for the AdInfo
        // package name plus .apk. The file has to exist for the install to start.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.example.game.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        TTDrawFeedAd ad = ttAd(TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
        bind(new UnionDrawVideoAdImpl(ad, adInfo("tt", 15000), new UnionAdSlot("draw-slot", 5, 1)));
        // Repeated progress and finish callbacks report only once each: one download_start and one
        // download_finish.
        ad.downloadListener.onDownloadActive(100, 10, "game.apk", "应用");
        ad.downloadListener.onDownloadActive(100, 60, "game.apk", "应用");
        ad.downloadListener.onDownloadFinished(100, "game.apk", "应用");
        ad.downloadListener.onDownloadFinished(100, "game.apk", "应用");

        assertEquals(Arrays.asList("download_start adId=draw-slot source=tt id=tt-1 cpm=8.5 wfSort=2",
                "download_finish adId=draw-slot source=tt id=tt-1 cpm=8.5 wfSort=2"), SdkTestSupport.reports());
        // The install goes out once, as ACTION_VIEW on the file Uri with the apk MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installWithoutApkStartsNothing() {
        AdInfo adInfo = adInfo("tt", 15000);
        adInfo.packageName = "com.example.missing";
        // There is no file for that package, so no activity is started.
        TtAdLoader.install(adInfo.packageName, adInfo);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void describesTheAdAndItsLifetime() throws Exception {
        NativeUnifiedADData ad = new NativeUnifiedADData("gdt-1", "广点通标题", null, null, false, 2, 15000);
        AdInfo adInfo = adInfo("gdt", 15000);
        // proType is read straight from AdInfo.
        adInfo.proType = 2;
        UnionDrawVideoAdImpl drawAd = new UnionDrawVideoAdImpl(ad, adInfo, 2, new UnionAdSlot("draw-slot", 5, 2));
        assertEquals("gdt-1", drawAd.getId());
        // For gdt, the title comes from AdInfo rather than the ad, and 15000 ms reads as 15.0.
        assertEquals("title of gdt", drawAd.getTitle());
        assertEquals("8.5", drawAd.getCpm());
        assertEquals("2", drawAd.getWfSort());
        assertEquals(2, drawAd.getProType());
        assertEquals("gdt", drawAd.getSource());
        assertEquals("gdt", drawAd.source());
        assertEquals(15.0, drawAd.getVideoDuration(), 0);
        assertEquals("0", drawAd.getCacheTime());
        assertTrue(drawAd.isValid());
        // With validTime 1 and a 5 ms sleep, isValid turns false, while the default validTime
        // keeps it true right after construction.
        adInfo.validTime = 1;
        Thread.sleep(5);
        assertFalse(drawAd.isValid());

        // Without an AdInfo the getters fall back to cpm "0", proType -1, id "" and a null
        // source().
        drawAd.setAdInfo(null);
        assertEquals("0", drawAd.getCpm());
        assertEquals(-1, drawAd.getProType());
        assertEquals("", drawAd.getId());
        assertNull(drawAd.source());
    }

    @Test
    public void listenerBindsOnceUntilReleaseAndResumeAndDestroyReachTheAd() {
        NativeUnifiedADData ad = new NativeUnifiedADData("gdt-1", "广点通标题", null, null, false, 2, 15000);
        UnionDrawVideoAdImpl drawAd = bind(new UnionDrawVideoAdImpl(ad, adInfo("gdt", 15000), 2, new UnionAdSlot("draw-slot", 5, 2)));
        // Setting the same listener twice renders only once, so there is just one "rendered".
        drawAd.setInteractionListener(events);
        // resume() reaches the ad, and its resumed video comes back as videoResume.
        drawAd.resume();
        assertEquals(Arrays.asList("rendered", "videoResume"), events.received);

        // After release there is no draw view and resume() reaches nothing; setting a listener
        // again renders anew.
        drawAd.release();
        assertNull(drawAd.getDrawView());
        drawAd.resume();
        drawAd.setInteractionListener(events);
        assertEquals(Arrays.asList("rendered", "videoResume", "rendered"), events.received);

        // destroy() clears the listeners that were set on the gdt ad.
        drawAd.destroy();
        assertNull(ad.eventListener);
        assertNull(ad.mediaListener);
    }
}
