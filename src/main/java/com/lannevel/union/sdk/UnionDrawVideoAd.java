/*
 * Lets the app and the preloader handle a draw-video ad the same way, whichever network filled it.
 * The loaders wrap the first filled ad, and DrawAdPreloader keeps it and checks isValid before
 * handing it over. The app then sets its listeners and calls render.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * A draw-video ad, whatever network it comes from.
 */
public interface UnionDrawVideoAd {

    /**
     * Render and user events; ExampleApp attaches the view it receives in onRenderSuccess to its
     * activity.
     */
    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /** The app's part in a download ad: its title click and the confirmation dialog's buttons. */
    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onDownload();

        void onCancel();
    }

    void destroy();

    AdInfo getAdInfo();

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    /**
     * DrawAdPreloader hands a kept ad to the app only while this returns true; otherwise the ad is
     * dropped.
     */
    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo adInfo);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    String source();
}
