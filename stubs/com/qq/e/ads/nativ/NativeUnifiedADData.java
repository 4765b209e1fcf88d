package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the gdt network's ad: its content, its app-download state (appStatus, progress)
 * and the listeners it is handed, in public fields so that the example and the tests drive the
 * network's events through them. Bound click views report their clicks to onADClicked; resume()
 * resumes the video.
 */
public class NativeUnifiedADData {

    /** The app's registered details. */
    public static final class AppMiitInfo {
        private final String appName;

        AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }

    private final String id;
    private final String title;
    private final String iconUrl;
    private final String appName;
    private final boolean appAd;
    private final int adPatternType;
    private final int videoDuration;
    public int appStatus;
    public int progress;
    public NativeADEventListener eventListener;
    public NativeADMediaListener mediaListener;

    public NativeUnifiedADData(String id, String title, String iconUrl, String appName, boolean appAd,
                               int adPatternType, int videoDuration) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.appAd = appAd;
        this.adPatternType = adPatternType;
        this.videoDuration = videoDuration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public AppMiitInfo getAppMiitInfo() {
        return appName == null ? null : new AppMiitInfo(appName);
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    /** In ms. */
    public int getVideoDuration() {
        return videoDuration;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        // Context, container and logoParams are ignored and only clicks are wired; the network's
        // binding also places its logo and reports onADExposed on show, which this stub never
        // does.
        for (List<View> views : Arrays.asList(clickViews, customClickViews)) {
            for (View view : views) {
                view.setOnClickListener(v -> eventListener.onADClicked());
            }
        }
    }

    /** Puts the video's view into the media view. */
    public void bindMediaView(FrameLayout mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        // The option is ignored and a blank view stands in for the player, so mediaListener hears
        // nothing, unlike the network's media view.
        mediaView.removeAllViews();
        mediaView.addView(new View(mediaView.getContext()));
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void resume() {
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
    }
}
