package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ks network's draw ad: its view, made once for the first context it is asked
 * with, and the listener it is handed, in a public field for the example and the tests to fire.
 */
public class KsDrawAd {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onVideoPlayStart();

        void onVideoPlayError();

        void onVideoPlayEnd();

        void onVideoPlayPause();

        void onVideoPlayResume();
    }

    private final String id;
    private final String title;
    private View drawView;
    public AdInteractionListener interactionListener;

    public KsDrawAd(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Null without a context. */
    public View getDrawView(Context context) {
        if (drawView == null && context != null) {
            // An empty FrameLayout, where the ks SDK's draw view plays the ad's video.
            drawView = new FrameLayout(context);
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }
}
