/*
 * Binds the gdt draw layout's views by id, once, into public final fields. The same inflated view
 * carries both the compact info block and the detail card, and the scene decides which of them is
 * shown. Missing ids leave null fields.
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
 * The views of the gdt draw layout (listitem_gdt_ad_draw_video): the compact info of scenes other
 * than 0, and the detail card of scene 0.
 */
public final class GDTDrawVideoAdViewHolder {
    public final FrameLayout layout_container_ad;
    public final FrameLayout video_layout;
    /**
     * Hidden in scene 0. In scene 3 it stays hidden until some time after exposure, and is visible
     * 3600 ms after onADExposed.
     */
    public final RelativeLayout adInfoContainer;
    public final LinearLayout layoutTitle;
    public final TextView ad_title;
    public final TextView tv_ad_desc;
    public final TextView ad_video_time;
    public final LinearLayout layoutAction;
    /**
     * Both this and tv_video_ad_action receive the same app-status label on every status change,
     * so either block shows the current state.
     */
    public final TextView ad_action;
    /**
     * Visible in scene 0. The close button hides it outright as GONE rather than sliding it away.
     */
    public final RelativeLayout rl_ad_detail_card;
    public final ImageView iv_app_icon;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;
    public final ImageView iv_close;

    public GDTDrawVideoAdViewHolder(View itemView) {
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        video_layout = itemView.findViewById(R.id.video_layout);
        adInfoContainer = itemView.findViewById(R.id.adInfoContainer);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = itemView.findViewById(R.id.ad_title);
        tv_ad_desc = itemView.findViewById(R.id.tv_ad_desc);
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = itemView.findViewById(R.id.ad_action);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
        tv_app_name = itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = itemView.findViewById(R.id.tv_video_ad_action);
        iv_close = itemView.findViewById(R.id.iv_close);
    }
}
