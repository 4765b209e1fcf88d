package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the tt network's express ad: render() builds its view and reports render success
 * with the screen size in dp. The listeners it is handed are kept in public fields for the
 * example and the tests to fire.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context context;
    private final int interactionType;
    private View expressAdView;
    public ExpressAdInteractionListener expressInteractionListener;
    public ExpressVideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;

    public TTNativeExpressAd(Context context, int interactionType) {
        this.context = context;
        this.interactionType = interactionType;
    }

    /** The stand-in has no player for a tap to pause: the tests fire pauses themselves. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressInteractionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void render() {
        expressAdView = new FrameLayout(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Renders at once and always reports success, unlike the tt SDK's express ad, whose render
        // can fail and call onRenderFail.
        expressInteractionListener.onRenderSuccess(expressAdView, metrics.widthPixels / metrics.density,
                metrics.heightPixels / metrics.density);
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public void destroy() {
        expressAdView = null;
        expressInteractionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }
}
