/*
 * Finds the countdown label by id in the given view and keeps it; the field is null when that view
 * has no such id.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The ks countdown label. The ks ad draws its own view, so no layout of this SDK holds one.
 */
public final class KSDrawVideoAdViewHolder {
    public final TextView ad_video_time;

    public KSDrawVideoAdViewHolder(View itemView) {
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
    }
}
