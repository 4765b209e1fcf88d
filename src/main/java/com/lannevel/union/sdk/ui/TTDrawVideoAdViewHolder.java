/*
 * Binds the compact tt layout's views by id once into public final fields for scenes 1 to 3.
 * Content and visibility are set per scene by the ad code.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of the compact tt draw layout (listitem_tt_ad_draw_video), used in scenes 1, 2 and 3.
 */
public final class TTDrawVideoAdViewHolder {
    public final FrameLayout layout_container_ad;
    public final FrameLayout video_layout;
    public final ImageView img_thumb;
    /**
     * In scene 3 it starts GONE and turns visible between 3400 and 3600 ms after the ad's show
     * event.
     */
    public final RelativeLayout adInfoContainer;
    public final LinearLayout layoutTitle;
    public final TextView ad_title;
    /**
     * Holds the reward text in scene 1 and the ad title in scene 2.
     */
    public final TextView tv_ad_desc;
    /**
     * Visible and counting down in whole seconds in scene 1; GONE in scene 2.
     */
    public final TextView ad_video_time;
    public final LinearLayout layoutAction;
    public final TextView ad_action;

    public TTDrawVideoAdViewHolder(View itemView) {
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        video_layout = itemView.findViewById(R.id.video_layout);
        img_thumb = itemView.findViewById(R.id.img_thumb);
        adInfoContainer = itemView.findViewById(R.id.adInfoContainer);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = itemView.findViewById(R.id.ad_title);
        tv_ad_desc = itemView.findViewById(R.id.tv_ad_desc);
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = itemView.findViewById(R.id.ad_action);
    }
}
