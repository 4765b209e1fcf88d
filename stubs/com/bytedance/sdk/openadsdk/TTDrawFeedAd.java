package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the tt network's draw feed ad: a feed ad whose video fills the screen.
 */
public class TTDrawFeedAd extends TTFeedAd {
    public TTDrawFeedAd(Context context, String id, String title, String description, String iconUrl,
                        String buttonText, int interactionType, String coverUrl, double videoDuration) {
        super(context, id, title, description, iconUrl, buttonText, interactionType, coverUrl, videoDuration);
    }

    /** The stand-in has no player for a tap to pause: the tests fire pauses themselves. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
