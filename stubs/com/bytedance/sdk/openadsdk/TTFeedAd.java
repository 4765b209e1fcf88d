package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the tt network's feed ad: a native ad with a video (duration in seconds), whose
 * video listener is kept in a public field for the example and the tests to fire.
 */
public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private final Context context;
    private final String coverUrl;
    private final double videoDuration;
    private View adView;
    public VideoAdListener videoAdListener;

    public TTFeedAd(Context context, String id, String title, String description, String iconUrl, String buttonText,
                    int interactionType, String coverUrl, double videoDuration) {
        super(id, title, description, iconUrl, buttonText, interactionType);
        this.context = context;
        this.coverUrl = coverUrl;
        this.videoDuration = videoDuration;
    }

    /** The video's view, made once. */
    public View getAdView() {
        if (adView == null) {
            // An empty FrameLayout with no player, where the tt SDK's view plays the ad's video.
            adView = new FrameLayout(context);
        }
        return adView;
    }

    public TTImage getVideoCoverImage() {
        return coverUrl == null ? null : new TTImage(coverUrl);
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        videoAdListener = null;
    }
}
