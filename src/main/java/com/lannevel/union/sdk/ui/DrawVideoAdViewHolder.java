/*
 * Looks up every view of the full draw layout once, from the given item view, and keeps each in a
 * public final field for the ad code to fill and animate. The holder sets no content itself.
 * findViewById returns null for an id the inflated view lacks, so on another layout the matching
 * fields stay null.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of the full draw layout (listitem_ad_draw_video): the video, the detail block and the
 * detail card that replaces it.
 */
public final class DrawVideoAdViewHolder {
    public final FrameLayout layout_container_ad;
    /**
     * For a tt ad in scene 0, the ad's own video view is added here as child 0.
     */
    public final FrameLayout video_layout;
    public final ImageView img_thumb;
    /**
     * This block and rl_ad_detail_card trade places by horizontal translation. After the detail
     * animation, the block sits at -1000 and the card at 0, and the close button reverses them.
     */
    public final LinearLayout ll_ad_detail;
    public final ImageView iv_head_icon;
    public final TextView user_nick_name;
    public final TextView tv_desc;
    public final Button btn_video_ad_action;
    public final RelativeLayout rl_ad_detail_card;
    public final ImageView iv_app_icon;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;
    public final ImageView iv_close;
    /**
     * Its max is set to the AdInfo video duration in milliseconds, for example 12500.
     */
    public final ProgressBar pb_ad;

    public DrawVideoAdViewHolder(View itemView) {
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        video_layout = itemView.findViewById(R.id.video_layout);
        img_thumb = itemView.findViewById(R.id.img_thumb);
        ll_ad_detail = itemView.findViewById(R.id.ll_ad_detail);
        iv_head_icon = itemView.findViewById(R.id.iv_head_icon);
        user_nick_name = itemView.findViewById(R.id.user_nick_name);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        btn_video_ad_action = itemView.findViewById(R.id.btn_video_ad_action);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
        tv_app_name = itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = itemView.findViewById(R.id.tv_video_ad_action);
        iv_close = itemView.findViewById(R.id.iv_close);
        pb_ad = itemView.findViewById(R.id.pb_ad);
    }
}
