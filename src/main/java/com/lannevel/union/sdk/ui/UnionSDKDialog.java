/*
 * Builds the download confirmation dialog from an AdInfo and routes its two buttons to the
 * caller's listener. The caller shows the returned dialog. Whichever button is pressed calls the
 * listener first and then dismisses the dialog.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's dialogs.
 */
public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    private UnionSDKDialog() {
    }

    /**
     * An unshown dialog that asks whether to download the ad's app, naming it with its icon. It
     * is built on the current activity, where there is one, so that it can be shown there.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // Falls back to the given context only when no activity is resumed. The tests start an
        // activity first, so the dialog has a window to show in.
        final Dialog dialog = new Dialog(activity != null ? activity : context);
        dialog.setContentView(R.layout.dialog_download_sure);
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(adInfo.appName);
        // Glide loads the icon asynchronously, so the dialog can appear before its image does.
        Glide.with(context).load(adInfo.iconUrl).into((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon));
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so whatever it does happens while the dialog
                // is still showing.
                listener.onDownload();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
