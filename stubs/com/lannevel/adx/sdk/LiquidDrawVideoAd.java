package com.lannevel.adx.sdk;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Stand-in for the exchange's draw-video ad. render() builds its view and reports render success
 * with the screen size in dp; startVideo() stands for the player and logs the start.
 */
public final class LiquidDrawVideoAd {
    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);
    }

    private final String id;
    private final String title;
    private final double duration;
    private InteractionListener interactionListener;
    private View view;

    public LiquidDrawVideoAd(String id, String title, double duration) {
        this.id = id;
        this.title = title;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    public void render() {
        view = new FrameLayout(AdTool.getAdTool().getContext());
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        interactionListener.onRenderSuccess(view, metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
    }

    public void startVideo() {
        BLogger.d("LiquidDrawVideoAd", "startVideo " + id);
    }

    public void destroy() {
        view = null;
        interactionListener = null;
    }
}
