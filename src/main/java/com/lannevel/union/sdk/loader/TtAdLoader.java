/*
 * Starts tt loads for feed, splash and draw slots. One FeedAdListener answers all of them, turning
 * tt's ads into AdInfo and passing the list, or the error, to AdRequest. Feed and draw loads ask
 * for the slot's count, and a splash load passes its timeout. It also starts the system installer
 * for a downloaded APK, using the context that AdUnionTool.init stored, so init must come first.
 */
package com.lannevel.union.sdk.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads tt ads: slot.getAdCount() ads of slot.getUnitId() (a splash, one), and installs the apps
 * that tt download ads downloaded.
 */
public final class TtAdLoader {
    private static final String TAG = "UAD_LOG";

    private TtAdLoader() {
    }

    public static void loadAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdLoadCallback callback,
                              String response, boolean reportEnabled) {
        AdRequest request = new AdRequest("tt", slot, listener, null, callback, response, reportEnabled);
        TTAdNative.loadFeedAd(slot.getUnitId(), slot.getAdCount(), adListener(request));
    }

    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdLoadCallback callback,
                              String response, long timeoutMillis, boolean reportEnabled) {
        AdRequest request = new AdRequest("tt", slot, null, listener, callback, response, reportEnabled);
        TTAdNative.loadSplashAd(slot.getUnitId(), adListener(request), timeoutMillis);
    }

    /** A draw ad for the callback, made with the slot's scene. */
    public static void loadDrawAd(UnionAdSlot slot, AdLoadCallback callback) {
        // Draw loads call loadDrawFeedAd but share the feed listener; the draw branch below casts
        // the first ad back to TTDrawFeedAd.
        AdRequest request = new AdRequest("tt", slot, null, null, callback, "", true);
        TTAdNative.loadDrawFeedAd(slot.getUnitId(), slot.getAdCount(), adListener(request));
    }

    /**
     * Starts the system installer for the APK that the download left as packageName.apk in the
     * app's download folder; logs when there is none.
     */
    public static void install(String packageName, AdInfo adInfo) {
        Context context = AdUnionTool.getAdTool().getContext();
        // For example, packageName "com.demo.game" gives com.demo.game.apk in the Download folder
        // under the app's external files directory.
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
        if (!apk.exists()) {
            BLogger.d(TAG, "没有可安装的 " + apk + " (" + adInfo.id + ")");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity starts from the stored application context, not
        // from an activity. The read grant lets the installer open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static TTAdNative.FeedAdListener adListener(final AdRequest request) {
        return new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                request.failed(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                List<AdInfo> adInfos = new ArrayList<>();
                for (TTFeedAd ad : ads) {
                    AdInfo adInfo = request.adInfo(ad.getId(), ad.getTitle());
                    // The network gives seconds; AdInfo keeps ms.
                    adInfo.videoDuration = ad.getVideoDuration() * 1000;
                    adInfos.add(adInfo);
                }
                // Only draw loads build the wrapper, from the first ad and its AdInfo and without
                // a scene, unlike gdt and ks; feed and splash loads pass null.
                request.filled(adInfos, request.isDraw()
                        ? new UnionDrawVideoAdImpl((TTDrawFeedAd) ads.get(0), adInfos.get(0), request.slot) : null);
            }
        };
    }
}
