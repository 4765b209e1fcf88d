package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the tt network's native ad: its content, and the listeners it is handed, kept in
 * public fields so that the example and the tests fire the network's events through them.
 * Registered views report their clicks: creative views to onAdCreativeClick, click views to
 * onAdClicked.
 */
public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final String id;
    private final String title;
    private final String description;
    private final String iconUrl;
    private final String buttonText;
    private final int interactionType;
    public AdInteractionListener interactionListener;
    public TTAppDownloadListener downloadListener;

    public TTNativeAd(String id, String title, String description, String iconUrl, String buttonText, int interactionType) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.buttonText = buttonText;
        this.interactionType = interactionType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public TTImage getIcon() {
        return iconUrl == null ? null : new TTImage(iconUrl);
    }

    /** The network's "ad" mark: a plain 28x16 grey bitmap. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        // Nothing in this stub ever calls onAdShow, unlike the tt SDK, which reports a show once
        // the registered views are on screen; tests call it through this field.
        interactionListener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(v -> interactionListener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> interactionListener.onAdCreativeClick(v, this));
        }
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void destroy() {
        interactionListener = null;
        downloadListener = null;
    }
}
