/*
 * Wraps one draw-video ad from one of five ad objects (TTDrawFeedAd, TTNativeExpressAd, KsDrawAd,
 * NativeUnifiedADData or LiquidDrawVideoAd) behind UnionDrawVideoAd, and the constructor used
 * fixes which one and the source string. setInteractionListener does the main work: it builds or
 * renders the view, then hooks that SDK's show, click, video and download callbacks. Those
 * callbacks forward to the stored listeners, report through AdReporter, and after a show call
 * DrawAdPreloader with adSlot. They share adInfo, scene, the view holders, videoStartTime and the
 * countdown fields. Callers set listeners, call setInteractionListener, then getDrawView and
 * render, and finally release.
 */
package com.lannevel.union.sdk.drawvideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.preload.DrawAdPreloader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw视频流广告实现类
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Log tag shared by the BLogger debug lines and the Log.d download messages.
     */
    private static final String TAG = "UAD_LOG";

    /**
     * Slot the ad belongs to; every show callback passes it to DrawAdPreloader.preloadDrawAdWf,
     * and the TTDrawFeedAd constructor also reads the scene from it.
     */
    UnionAdSlot adSlot;
    KSDrawVideoAdViewHolder ksViewHolder;
    TTDrawVideoAdViewHolder ttDrawViewHolder;
    /**
     * Set once by setInteractionListener, which returns early while this is non-null; release()
     * clears it. The SDK callbacks read this field when they fire, so after release() they stop
     * forwarding.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;
    /**
     * Receives title clicks and the download dialog's confirm and cancel from the app-download
     * layouts; every use checks it for null, so it may stay unset.
     */
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;
    /**
     * Receives load, start, pause, resume, progress, complete and error events from whichever SDK
     * is wrapped. Callbacks read the field at event time, so it may be set before or after
     * setInteractionListener and still get later events.
     */
    UnionDrawVideoAd.VideoListener videoListener;
    /**
     * Metadata passed to every AdReporter call and read for cpm, id, title, duration and validity.
     * The callbacks read the field, so after setAdInfo they report with the new object.
     */
    AdInfo adInfo;
    /**
     * Each ad has its own timer, so pausing or releasing one ad leaves another's countdown running.
     * A CountDownTimer delivers its ticks on the Looper of the thread that created it, and the ticks
     * write to views, so the video callbacks that create it are expected on the main thread.
     */
    CountDownTimer countdownTimer;
    /**
     * Milliseconds left on the scene 1 countdown. Each start sets it to adInfo.videoDuration and
     * each tick subtracts 1000, so a resume can rebuild the timer from what is left: from 15000,
     * five ticks leave 10000 and the resume builds a 10000 ms timer.
     */
    long remainingTime;
    /**
     * Wall-clock time when the current play started or resumed. Each pause report sends the time
     * since then, and the value is cleared to 0 after that report.
     */
    long videoStartTime = 0;
    /**
     * Chooses layout and behaviour: scene 1 shows the reward text and countdown, scene 3 hides the
     * info bar and slides it in after a show, scene 0 uses the detail card. The TTDrawFeedAd
     * constructor reads it from adSlot, the ks and gdt ones take it as an argument, and the adx
     * and express ones leave it 0.
     */
    int scene;

    /**
     * Keeps the default source "tt". adSlot must be non-null here because its scene is read; the
     * other constructors only store the slot.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * Sets source to "ks" and takes scene from the argument rather than from adSlot.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Sets source to "gdt"; no view is built yet, since createGdtView runs from
     * setInteractionListener.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData gdtAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        source = "gdt";
        this.gdtAd = gdtAd;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Sets source to "adx" and leaves scene at 0; none of the adx paths read scene, because the
     * adx object builds and plays its own view.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd adxDrawAd, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "adx";
        this.adxDrawAd = adxDrawAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Source stays "tt", so every "tt" check also tests which of ttDrawFeedAd and ttExpressAd is
     * set; scene stays 0 and no express path reads it.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Scales dp by the display density and adds 0.5 before the int cast to round to the nearest
     * pixel: at density 2.625, 28 dp is 73.5, plus 0.5 gives 74.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /**
     * Inflates the gdt layout, fills it by scene, binds the click views, then attaches the media
     * view and the event listener and returns the root. It stores gdtViewHolder, which the video
     * and status callbacks write to later. Only a null ad returns null; an exception while filling
     * or binding is logged, and the media and event listeners are still attached after it.
     */
    private View createGdtView(final NativeUnifiedADData gdtAd) {
        if (gdtAd == null) {
            return null;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(convertView);

        try {
            // Scene 3 starts with the info bar hidden so that onADExposed can slide it in.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                // The countdown label is shown only when a positive duration is known, the same
                // condition under which onVideoStart starts the timer.
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(gdtAd.getTitle());
            }

            // Two lists go to bindAdToView. The scene 0 card puts its icon in customClickViews and
            // its action text in clickViews. Every other scene puts layoutAction in clickViews and
            // adds layoutTitle to customClickViews only for non-app ads.
            List<View> customClickViews = new ArrayList<>();
            List<View> clickViews = new ArrayList<>();
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);

                // The app name comes from getAppMiitInfo() when present, and falls back to
                // adInfo.appName when that name is null or empty.
                String appMiitAppName = gdtAd.getAppMiitInfo() != null ? gdtAd.getAppMiitInfo().getAppName() : "";
                if (TextUtils.isEmpty(appMiitAppName) && adInfo != null) {
                    appMiitAppName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appMiitAppName);
                gdtViewHolder.tv_app_desc.setText(gdtAd.getTitle());
                // This label depends only on isAppAd; onADStatusChanged later rewrites it from the
                // download state.
                gdtViewHolder.tv_video_ad_action.setText(gdtAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                customClickViews.add(gdtViewHolder.iv_app_icon);
                clickViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(gdtAd.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // Close only hides the scene 0 detail card; in this view nothing makes it visible
                // again.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(gdtAd.getTitle());
                gdtViewHolder.ad_action.setText(gdtAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                adInfo.iconUrl = gdtAd.getIconUrl();
                // A non-app ad makes the title a custom click view. An app ad instead opens a
                // confirm dialog on a title tap, so the title alone does not start a download.
                if (!gdtAd.isAppAd()) {
                    customClickViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on every title click. Confirming clicks
                            // layoutAction, which is in clickViews, so the download goes through
                            // the view handed to bindAdToView.
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }
                            }, adInfo);

                            // This path passes the pattern type to onTitleClick, where the tt
                            // scene layout passes the interaction type.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(gdtAd.getAdPatternType());
                            }
                            // The dialog appears only when a current activity exists and is
                            // neither destroyed nor finishing; otherwise it is built and dropped,
                            // after onTitleClick has already run.
                            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                            if (activity != null) {
                                if (!activity.isDestroyed() && !activity.isFinishing()) {
                                    dialog.show();
                                }
                            }
                        }
                    });
                }
                // layoutAction joins clickViews in every scene other than 0, and the title
                // dialog's confirm path depends on that.
                clickViews.add(gdtViewHolder.layoutAction);
            }

            // bindAdToView gets null layout params and runs inside the try, so a failure here is
            // only logged and the view is returned without bindings.
            gdtAd.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, customClickViews);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        // 视频素材
        if (gdtAd.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();//构造VideoOption的Builder类
            builder.setAutoPlayPolicy(1);//设置视频自动播放策略
            builder.setAutoPlayMuted(false);//设置视频自动播放时不静音
            builder.setDetailPageMuted(true);//设置视频详情页面的静音按钮状态
            builder.setNeedProgressBar(false);
            gdtAd.bindMediaView(
                    gdtViewHolder.video_layout,
                    builder.build(),
                    new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {//视频初始化

                        }

                        @Override
                        public void onVideoLoading() {//视频加载中
                        }

                        @Override
                        public void onVideoReady() {//视频加载完成

                        }

                        // Of the readiness events, only onVideoLoaded is forwarded; init, loading
                        // and ready are ignored, and the duration argument is unused.
                        @Override
                        public void onVideoLoaded(int videoDuration) {//视频数据加载成功
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        // The same gdt error code is passed as both arguments of onVideoError. The
                        // report uses the fixed code 60009 and a detail made of the code and
                        // message joined by a colon.
                        @Override
                        public void onVideoError(AdError adError) {
                            if (videoListener != null) {
                                videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                            }
                            AdReporter.reportVideoError(adInfo.adId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }

                        // Each start resets videoStartTime for the pause report. In scene 1 with a
                        // known duration it also replaces any running countdown with a fresh one
                        // over the full adInfo.videoDuration.
                        @Override
                        public void onVideoStart() {
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            if (scene == 1 && (adInfo != null && adInfo.videoDuration > 0)) {
                                // The old timer is cancelled and dropped first, otherwise two
                                // timers would tick at once and both subtract from remainingTime.
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                                remainingTime = (long) adInfo.videoDuration;
                                BLogger.d(TAG, "onVideoStart");
                                // Ticks come every 1000 ms and the label shows whole seconds by
                                // integer division, so 14600 ms left shows 14s. onFinish is empty,
                                // so the label keeps its last tick text until onVideoCompleted
                                // sets 0s.
                                countdownTimer = new CountDownTimer(remainingTime, 1000L) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // The try keeps a failing view update from breaking the
                                        // tick; remainingTime has already been reduced by then.
                                        try {
                                            //将剩余时间赋给变量
                                            remainingTime = remainingTime - 1000;
                                            //更新执行进程
                                            if (millisUntilFinished < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d(TAG, "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                countdownTimer.start();
                            }
                        }

                        // Pause reports play time since the last start or resume, e.g. started at
                        // 10000 and paused at 16500 gives 6500 ms, then clears the start time. The
                        // timer is cancelled but not dropped, and remainingTime keeps the point to
                        // resume from.
                        @Override
                        public void onVideoPause() {
                            AdReporter.reportVideoPause(adInfo, (System.currentTimeMillis() - videoStartTime));
                            videoStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            BLogger.d(TAG, "onVideoPause");
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                        }

                        // Resume restarts timing and rebuilds the countdown from remainingTime. It
                        // does not check scene, but only a scene 1 start with a known duration
                        // ever sets remainingTime above 0.
                        @Override
                        public void onVideoResume() {
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            BLogger.d(TAG, "onVideoResume");
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            if (remainingTime > 0) {
                                countdownTimer = new CountDownTimer(remainingTime, 1000L) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            //将剩余时间赋给变量
                                            remainingTime = remainingTime - 1000;
                                            //更新执行进程
                                            if (millisUntilFinished < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d(TAG, "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                countdownTimer.start();
                            }
                        }

                        // Completion reports once per callback and sets the label to 0s whatever
                        // the countdown last showed; the timer itself is not cancelled here.
                        @Override
                        public void onVideoCompleted() {
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                            if (gdtViewHolder.ad_video_time != null) {
                                gdtViewHolder.ad_video_time.setText("0s");
                            }
                        }

                        @Override
                        public void onVideoStop() {

                        }

                        @Override
                        public void onVideoClicked() {
                        }
                    }
            );
        }
        // Exposure is where the gdt path reports show and exposure and calls preloadDrawAdWf with
        // adSlot; click reports a click, and errors only go to onRenderFail with a null view.
        gdtAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdReporter.reportShow(adInfo);
                AdReporter.reportExposure(adInfo);
                DrawAdPreloader.getInstance().preloadDrawAdWf(adSlot);
                // If release() has already dropped gdtViewHolder, target is null and no slide is
                // scheduled. In scene 3 the bar becomes visible 3500 ms after exposure, a 3000 ms
                // post followed by a 500 ms post, then slides up over 400 ms from one own height
                // below to its place.
                final RelativeLayout target = (gdtViewHolder != null) ? gdtViewHolder.adInfoContainer : null;
                if (target != null) {
                    try {
                        if (scene == 3) {
                            target.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (target != null) {
                                        final TranslateAnimation showAction = new TranslateAnimation(
                                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                                        );
                                        showAction.setDuration(400);
                                        target.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                target.setVisibility(View.VISIBLE);
                                                target.startAnimation(showAction);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }

                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Rewrites ad_action for the info bar and tv_video_ad_action for the scene 0 card from
            // getAppStatus(). 0 and 32 show the download label, 1 the open label, 4 the
            // getProgress() percentage, 8 an install text, 16 a retry text, and any other value
            // the landing label. Non-app ads only reset ad_action. Exceptions, such as one from a
            // null holder after release(), are swallowed.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!gdtAd.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    int appStatus = gdtAd.getAppStatus();
                    switch (appStatus) {
                        case 0:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            gdtViewHolder.ad_action.setText("下载" + gdtAd.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + gdtAd.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception e) {

                }
            }
        });
        return convertView;

    }

    /**
     * Destroys only the gdt and tt feed objects and leaves listeners, timer and views untouched;
     * release() covers the adx and express objects and the rest.
     */
    @Override
    public void destroy() {
        if (gdtAd != null) {
            gdtAd.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Wall-clock time set in each constructor; getCacheTime and isValid both measure from it.
     */
    private long createTime = 0;

    /**
     * Whole seconds since construction, truncated and returned as text: 90500 ms gives "90".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * "0" is returned only when adInfo is null; a null cpm inside adInfo is returned unchanged.
     */
    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * Root view built by setInteractionListener on the tt feed and gdt paths. getDrawView returns
     * it for those, so it is null before that call and again after release().
     */
    private View drawView;

    /**
     * adx and express supply their own views, ks asks for a view from the current activity on each
     * call, and tt feed and gdt return drawView. Both TT types have source "tt", so the feed check
     * comes first and the express check matches only when no feed ad is set.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }

        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        }

        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }

        if ("gdt".equalsIgnoreCase(source) && gdtAd != null) {
            return drawView;
        }
        return null;
    }

    /**
     * Only adx asks its ad object; the others read adInfo.id, and an unknown source or missing
     * adInfo gives an empty string.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    /**
     * -1 means no adInfo is set.
     */
    @Override
    public int getProType() {
        if (adInfo != null) {
            return adInfo.proType;
        }
        return -1;
    }

    /**
     * Defaults to "tt", which the TTDrawFeedAd and express constructors keep; the others overwrite
     * it. Every check compares it ignoring case, while source() returns adInfo.source instead.
     */
    private String source = "tt";

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * adx returns its own duration. The others divide adInfo.videoDuration by 1000, the field the
     * countdown uses as milliseconds, so 15000 gives 15.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000;
        }
        return 0;
    }

    /**
     * An empty string stands for a missing adInfo.
     */
    @Override
    public String getWfSort() {
        if (adInfo != null) {
            return adInfo.wfSort;
        }
        return "";
    }

    /**
     * An ad stays valid for adInfo.validTime ms when that is positive, otherwise for 20 minutes
     * (1200000 ms), counted from construction. With validTime 300000, an ad built 360000 ms ago is
     * no longer valid.
     */
    @Override
    public boolean isValid() {
        long cacheTime = 20 * 60 * 1000;
        if (adInfo != null && adInfo.validTime > 0) {
            cacheTime = adInfo.validTime;
        }
        return (System.currentTimeMillis() - createTime) < cacheTime;
    }

    /**
     * Destroys the adx and express ads and drops the views and the detail animator. It also
     * cancels its countdown timer and clears all listeners, which lets
     * setInteractionListener bind again.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        // The tt feed and ks objects are only dropped here, not destroyed. Because ttDrawFeedAd
        // becomes null, a destroy() after release() no longer reaches it, so destroy() must come
        // first if that object is to be destroyed.
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (null != ttExpressAd) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        // After this, gdt status and exposure callbacks find a null holder: the status handler
        // swallows the resulting exception and the exposure handler skips the slide.
        drawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            // cancel() also calls onAnimationEnd, which reads the views dropped above.
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * The adx path posts startVideo to the main looper, so it returns before playback starts. The
     * tt feed path outside scenes 1 to 3 replays the details animation on the layout from
     * createTTView. Other ads and scenes do nothing here.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }

        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 use the layout from renderTtSceneView, which has no details animation
            // and never sets drawViewHolder, so render stops here for them.
            if (scene == 1) return ;
            if (scene == 3) return ;
            if (scene == 2) return ;
            // Stops the previous run so its end listener cannot slide the card in a second time.
            // The listeners go first, since cancel() calls onAnimationEnd too.
            if (null != detailAnimator) {
                detailAnimator.removeAllListeners();
                detailAnimator.cancel();
                detailAnimator = null;
            }
            // Each run starts from the same state: action button hidden and unselected, detail
            // card hidden and parked at -1000, where the close button also sends it, and details
            // back at 0.
            drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setTranslationX(-1000f);
            drawViewHolder.rl_ad_detail_card.clearAnimation();
            drawViewHolder.ll_ad_detail.setTranslationX(0f);
            drawViewHolder.ll_ad_detail.clearAnimation();
            drawViewHolder.btn_video_ad_action.setSelected(false);
            // drawViewHolder is set only by createTTView, reached from setInteractionListener, so
            // this path needs that call first. The timing of the details animation comes from the
            // resource, and the card slide-in waits for its end.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    // Both delays count from the start of the animation: the button appears at
                    // 3000 ms and turns selected at 5000 ms. Cancelling detailAnimator does not
                    // remove these posts, so they keep the holder that release() may drop.
                    final DrawVideoAdViewHolder holder = drawViewHolder;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }, 3000);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.btn_video_ad_action.setSelected(true);
                        }
                    }, 5000);
                }

                // The card becomes visible and slides from -1000 to 0 over 300 ms. This reads
                // drawViewHolder when it fires, which is why release() removes this listener
                // before dropping the holder.
                @Override
                public void onAnimationEnd(Animator animator) {
                    drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            detailAnimator.start();
        }
    }

    /**
     * Details animator from the last render(); kept so the next render() or release() can strip
     * its listeners and cancel it.
     */
    private Animator detailAnimator;
    /**
     * Holder of the full tt layout, set only by createTTView and read by render().
     */
    DrawVideoAdViewHolder drawViewHolder;
    /**
     * Set by createGdtView; the gdt timer, status and exposure callbacks write through it, and
     * release() drops it.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;


    /**
     * Only the gdt ad is resumed; for every other source this does nothing.
     */
    @Override
    public void resume() {
        if (gdtAd != null) {
            gdtAd.resume();
        }
    }

    /**
     * Views already built keep texts taken from the old object, such as the gdt app name; only
     * later callbacks and dialogs see the new one.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        customItemClickListener = listener;
    }

    /**
     * Binds the listener and builds or renders the view, once until release(). The paths are tried
     * in the order adx, tt feed, gdt, tt express, ks, and each returns after its own setup. tt
     * feed and gdt build synchronously and report onRenderSuccess with size 0 by 0 before
     * returning. adx and express report when their own render finishes, and ks reports at once.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        // A repeat call is ignored while a listener is set, so views and SDK listeners are never
        // bound twice for one listener.
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;

        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // Only onRenderSuccess is forwarded, through the listener argument rather than the
            // field, so release() does not stop it; adx clicks, shows and failures are neither
            // forwarded nor reported here.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View v, float width, float height) {
                    listener.onRenderSuccess(v, width, height);
                }

                @Override
                public void onAdClicked(View v, int p) {

                }

                @Override
                public void onRenderFail(View v, String m, int p) {

                }

                @Override
                public void onAdShow(View v, int p) {

                }
            });
            adxDrawAd.render();
            return;
        }

        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1 to 3 get the layout from renderTtSceneView and any other scene the full
            // layout from createTTView; both leave the root in drawView.
            if (scene != 1 && scene != 2 && scene != 3) {
                drawView = createTTView(ttDrawFeedAd);
            } else {
                renderTtSceneView(ttDrawFeedAd);
            }
            listener.onRenderSuccess(drawView, 0, 0);
            return;
        }

        if ("gdt".equalsIgnoreCase(source) && gdtAd != null) {
            drawView = createGdtView(gdtAd);
            listener.onRenderSuccess(drawView, 0, 0);
            return;
        }

        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // 设置视频控制器回调
            ttExpressAd.setCanInterruptVideoPlay(true);
            // These callbacks read interactionListener, not the argument, so they stop forwarding
            // after release(). Show also reports and preloads, while the render results are only
            // forwarded.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }

                    AdReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }

                    AdReporter.reportShow(adInfo);
                    AdReporter.reportExposure(adInfo);
                    DrawAdPreloader.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });

            // Start and resume set videoStartTime, and pause reports the time since then and
            // clears it; express ads keep no countdown.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdReporter.reportVideoError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdReporter.reportVideoPause(adInfo, (System.currentTimeMillis() - videoStartTime));
                    videoStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });

            // Download tracking is attached only for the download interaction type. The two flags
            // belong to this listener instance, so start and finish are each reported once however
            // often the SDK repeats the callback.
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStartReported = false;
                    private boolean downloadFinishReported = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStartReported) {
                            Log.d(TAG, "头条Draw视频流广告(模版)下载开始");
                            AdReporter.reportDownloadStart(adInfo);
                            downloadStartReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "头条Draw视频流广告(模版)下载出错");
                    }

                    // On the first finish the install starts with adInfo.packageName and is
                    // skipped when adInfo is null; the finish report goes out either way.
                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinishReported) {
                            Log.d(TAG, "头条Draw视频流广告(模版)下载完成");
                            AdReporter.reportDownloadFinish(adInfo);


                            if (adInfo != null) {
                                Log.d(TAG, "准备安装头条Draw视频流广告(模版) " + adInfo.packageName);
                                TtAdLoader.install(adInfo.packageName, adInfo);
                            }

                            downloadFinishReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            // The express render result comes back through onRenderSuccess or onRenderFail above,
            // which is why those listeners are set before this call.
            ttExpressAd.render();
            return;
        }

        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // Success is reported at once, before any ks callback, with the width from
            // getScreenWidthDp and the height from UIUtils.getHeight for the current activity. The
            // view passed comes from ksDrawAd.getDrawView, which getDrawView() also calls each
            // time.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            // Show reports and preloads, click reports, and the video events drive videoStartTime
            // and, in scene 1, the countdown.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdReporter.reportShow(adInfo);
                    AdReporter.reportExposure(adInfo);
                    DrawAdPreloader.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }

                    AdReporter.reportClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d(TAG, "onVideoPlayStart");
                    // Follows the gdt start rules: cancel any old timer, then count
                    // adInfo.videoDuration ms down in 1000 ms steps.
                    if (scene == 1 && (adInfo != null && adInfo.videoDuration > 0)) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        countdownTimer = new CountDownTimer(remainingTime, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    //将剩余时间赋给变量
                                    remainingTime = remainingTime - 1000;
                                    //更新执行进程
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d(TAG, "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countdownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The ks error callback carries no codes, so the fixed value 403 is sent
                        // as both codes and reported as "403:403".
                        videoListener.onVideoError(403, 403);
                    }
                    AdReporter.reportVideoError(adInfo.adId, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayEnd() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d(TAG, "onVideoPlayPause");
                    // Pause cancels the timer but keeps the object; the resume handler cancels it
                    // again before replacing it.
                    AdReporter.reportVideoPause(adInfo, (System.currentTimeMillis() - videoStartTime));
                    videoStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    videoStartTime = System.currentTimeMillis();
                    BLogger.d(TAG, "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Unlike the gdt resume, this restart also requires scene 1 and a non-null
                    // adInfo before rebuilding the timer from remainingTime.
                    if (scene == 1 && (adInfo != null && remainingTime > 0)) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        countdownTimer = new CountDownTimer(remainingTime, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    //将剩余时间赋给变量
                                    remainingTime = remainingTime - 1000;
                                    //更新执行进程
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d(TAG, "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countdownTimer.start();
                    }
                }
            });
        }
    }


    /**
     * The constructor used sets exactly one of these five ad fields; each path checks the source
     * string together with the matching field.
     */
    private LiquidDrawVideoAd adxDrawAd;

    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAd;

    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;

    /**
     * Builds the compact tt layout for scenes 1 to 3 into drawView and ttDrawViewHolder, binds
     * clicks and show tracking, hooks the video and download listeners, and only then puts the SDK
     * video view into video_layout. Scene 3 hides the info bar for a delayed slide-in, and scene 1
     * shows the reward text and, with a known duration, the countdown label.
     */
    private void renderTtSceneView(TTDrawFeedAd ttDrawFeedAd) {
        if (ttDrawFeedAd != null) {
            final Context context = AdUnionTool.getAdTool().getContext();
            ttDrawFeedAd.setCanInterruptVideoPlay(true);
            drawView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
            ttDrawViewHolder = new TTDrawVideoAdViewHolder(drawView);
            if (scene == 3) {
                ttDrawViewHolder.adInfoContainer.setVisibility(View.GONE);
            } else {
                ttDrawViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
            }
            ttDrawViewHolder.video_layout.setVisibility(View.VISIBLE);

            View videoView = ttDrawFeedAd.getAdView();
            ttDrawFeedAd.setCanInterruptVideoPlay(true);

            if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttDrawViewHolder.img_thumb);
            }
            ttDrawViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
            // The action label follows only the interaction type: the download label for download
            // ads, the landing label otherwise.
            ttDrawViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

            if (scene == 1) {
                if (adInfo != null && adInfo.videoDuration > 0) {
                    ttDrawViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    ttDrawViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                ttDrawViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                ttDrawViewHolder.ad_video_time.setVisibility(View.GONE);
                ttDrawViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
            }
            List<View> clickViews = new ArrayList<>();
            clickViews.add(ttDrawViewHolder.layout_container_ad);
            List<View> creativeViews = new ArrayList<>();
            // A non-download ad puts its title in the click list. A download ad instead opens a
            // confirm dialog whose download button clicks layoutAction.
            if (ttDrawFeedAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                clickViews.add(ttDrawViewHolder.layoutTitle);
            } else {
                ttDrawViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BLogger.d(TAG, "gdtAdViewHolder.layoutTitle click");
                        Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                            @Override
                            public void onDownload() {
                                ttDrawViewHolder.layoutAction.performClick();
                                if (customItemClickListener != null) {
                                    customItemClickListener.onDownload();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (customItemClickListener != null) {
                                    customItemClickListener.onCancel();
                                }
                            }
                        }, adInfo);
                        if (customItemClickListener != null) {
                            // The tt path gives onTitleClick the interaction type.
                            customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                        }

                        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                        if (activity != null) {
                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                });
            }
            // layoutAction is added for every interaction type, so its clicks reach onAdClicked.
            // The creative list passed after it is left empty.
            clickViews.add(ttDrawViewHolder.layoutAction);
            // onAdClicked forwards to onAdCreativeClick, so a tap on any registered view reports a
            // click and calls onAdClick with type 0.
            ttDrawFeedAd.registerViewForInteraction(ttDrawViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    onAdCreativeClick(view, ad);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    AdReporter.reportClick(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, 0);
                    }
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdReporter.reportShow(adInfo);
                    AdReporter.reportExposure(adInfo);
                    DrawAdPreloader.getInstance().preloadDrawAdWf(adSlot);

                    // The same scene 3 slide-in as the gdt exposure: 3000 ms, then 500 ms, then a
                    // 400 ms slide, about 3.9 s from show to settled. A holder already dropped
                    // gives a null target and skips it.
                    final RelativeLayout target = (ttDrawViewHolder != null) ? ttDrawViewHolder.adInfoContainer : null;
                    if (target != null) {
                        try {
                            if (scene == 3) {
                                target.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (target != null) {
                                            final TranslateAnimation showAction = new TranslateAnimation(
                                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                                            );
                                            showAction.setDuration(400);
                                            target.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    target.setVisibility(View.VISIBLE);
                                                    target.startAnimation(showAction);
                                                }
                                            }, 500);
                                        }
                                    }
                                }, 3000);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdReporter.reportVideoError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // The same countdown as the gdt start, writing its label through
                    // ttDrawViewHolder.
                    if (scene == 1 && (adInfo != null && adInfo.videoDuration > 0)) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        countdownTimer = new CountDownTimer(remainingTime, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    //将剩余时间赋给变量
                                    remainingTime = remainingTime - 1000;
                                    //更新执行进程
                                    if (millisUntilFinished < 0) {
                                        ttDrawViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ttDrawViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d(TAG, "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countdownTimer.start();
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                    // Reports play time since the last start or resume, clears the start time and
                    // cancels the countdown while remainingTime is kept.
                    AdReporter.reportVideoPause(adInfo, (System.currentTimeMillis() - videoStartTime));
                    videoStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }
            });
            // The same once-only download start and finish reporting as the express path, with
            // flags of its own for this ad.
            if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStartReported = false;
                    private boolean downloadFinishReported = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStartReported) {
                            Log.d(TAG, "头条Draw视频流广告(自渲染)下载开始");
                            AdReporter.reportDownloadStart(adInfo);
                            downloadStartReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "头条Draw视频流广告(自渲染)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinishReported) {
                            Log.d(TAG, "头条Draw视频流广告(自渲染)下载完成");

                            AdReporter.reportDownloadFinish(adInfo);


                            if (adInfo != null) {
                                Log.d(TAG, "准备安装头条Draw视频流广告(自渲染) " + adInfo.packageName);
                                TtAdLoader.install(adInfo.packageName, adInfo);
                            }

                            downloadFinishReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // removeAllViews before addView leaves the SDK video view as the only child of
            // video_layout, whatever the inflated layout placed there.
            ttDrawViewHolder.video_layout.removeAllViews();
            ttDrawViewHolder.video_layout.addView(videoView);
        }
    }

    /**
     * Builds the full tt layout used outside scenes 1 to 3: icons, texts, an inline ad badge, the
     * progress maximum, close and action buttons, click registration, and the video and download
     * listeners, then returns the root. It sets drawViewHolder, which render() animates.
     */
    private View createTTView(TTDrawFeedAd ttDrawFeedAd) {
        if (ttDrawFeedAd == null) return null;
        final Context context = AdUnionTool.getAdTool().getContext();
        ttDrawFeedAd.setCanInterruptVideoPlay(true);
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
        drawViewHolder = new DrawVideoAdViewHolder(view);
        drawViewHolder.video_layout.setVisibility(View.VISIBLE);

        View videoView = ttDrawFeedAd.getAdView();
        ttDrawFeedAd.setCanInterruptVideoPlay(true);

        // Avatar and app icon both load the icon URL when there is one, otherwise both show the ad
        // logo bitmap.
        if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
            Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
            Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
        } else {
            drawViewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
            drawViewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
        }

        if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
            Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
        }
        drawViewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
        drawViewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
        drawViewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
        drawViewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());


        // The badge is an ImageSpan over characters 1 to 3 of " ad", so the drawable replaces "ad"
        // and the leading space keeps it apart from the description. Its bounds are 28 by 16 dp in
        // pixels, e.g. 84 by 48 at density 3.0.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
        drawable.setBounds(0, 0,
                dpToPx(context, 28), dpToPx(context, 16));
        ImageSpan imageSpan = new ImageSpan(drawable);
        String text = " ad";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        drawViewHolder.tv_desc.append(spannableString);
        drawViewHolder.video_layout.removeAllViews();
        drawViewHolder.video_layout.addView(videoView);

        // The maximum is getVideoDuration() times 1000, truncated to int: 15.25 gives 15250.
        int duration = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
        drawViewHolder.pb_ad.setMax(duration);

        // Close slides the card out to -1000 over 300 ms. This listener stays attached to the
        // card's ViewPropertyAnimator, so it also runs after the slide-in started in render(). The
        // -1000 check lets only a finished slide-out bring ll_ad_detail back to 0. It keeps its own
        // holder, since release() drops the field while a slide may still be running.
        final DrawVideoAdViewHolder holder = drawViewHolder;
        drawViewHolder.iv_close.setOnClickListener((v) -> holder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (holder.rl_ad_detail_card.getTranslationX() == -1000) {
                    holder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).start());
        // The card's action text starts selected, while btn_video_ad_action stays unselected until
        // render()'s 5000 ms post.
        drawViewHolder.tv_video_ad_action.setSelected(true);
        // When the SDK button text equals the view_detail string, both action views get " >"
        // appended; any other text is shown unchanged.
        if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
            drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
            drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
        } else {
            drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
            drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
        }
        // The container and both action views go into the click list, and the creative list
        // passed is empty. Clicks from either list are reported and passed on alike.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(drawViewHolder.layout_container_ad);
        List<View> creativeViews = new ArrayList<>();
        clickViews.add(drawViewHolder.btn_video_ad_action);
        clickViews.add(drawViewHolder.tv_video_ad_action);
        ttDrawFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                onAdCreativeClick(view, ad);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                AdReporter.reportClick(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick(view, 0);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdReporter.reportShow(adInfo);
                AdReporter.reportExposure(adInfo);
                DrawAdPreloader.getInstance().preloadDrawAdWf(adSlot);
            }
        });


        // This listener only forwards and reports; unlike the scene layout, the full layout keeps
        // no countdown.
        ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (videoListener != null) {
                    videoListener.onVideoError(errorCode, extraCode);
                }
                AdReporter.reportVideoError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                AdReporter.reportVideoPause(adInfo, (System.currentTimeMillis() - videoStartTime));
                videoStartTime = 0;
                if (videoListener != null) {
                    videoListener.onVideoAdPaused();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdContinuePlay();
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                if (videoListener != null) {
                    videoListener.onProgressUpdate(current, duration);
                }
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                AdReporter.reportVideoComplete(adInfo);
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            }
        });

        // Once-only download reporting as in the other tt paths; these flags belong to this
        // listener alone.
        if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean downloadStartReported = false;
                private boolean downloadFinishReported = false;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStartReported) {
                        Log.d(TAG, "头条Draw视频流广告(自渲染)下载开始");
                        AdReporter.reportDownloadStart(adInfo);
                        downloadStartReported = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d(TAG, "头条Draw视频流广告(自渲染)下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!downloadFinishReported) {
                        Log.d(TAG, "头条Draw视频流广告(自渲染)下载完成");
                        AdReporter.reportDownloadFinish(adInfo);


                        if (adInfo != null) {
                            Log.d(TAG, "准备安装头条Draw视频流广告(自渲染) " + adInfo.packageName);
                            TtAdLoader.install(adInfo.packageName, adInfo);
                        }

                        downloadFinishReported = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
        return view;
    }


    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Returns the source recorded in adInfo, or null without one; getSource() returns the string
     * the constructor fixed, and the two are not tied together.
     */
    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        } else {
            return null;
        }
    }
}
