/*
 * Formats report lines and passes each one, with its event name, to AdTool.report, which is the
 * single call through which every event reaches the exchange.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * Reports the ads' events and the loads' outcomes to the exchange: the event's name, then the
 * ad's adId, source, id, cpm and wfSort, then the event's values.
 */
public final class AdReporter {
    private AdReporter() {
    }

    public static void reportShow(AdInfo adInfo) {
        report("show", adInfo, "");
    }

    public static void reportExposure(AdInfo adInfo) {
        report("exposure", adInfo, "");
    }

    public static void reportClick(AdInfo adInfo) {
        report("click", adInfo, "");
    }

    public static void reportVideoPause(AdInfo adInfo, long playedMillis) {
        // The values start with a space, so 1200 ms played adds " played=1200" after wfSort.
        report("video_pause", adInfo, " played=" + playedMillis);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        report("video_complete", adInfo, "");
    }

    public static void reportVideoError(String adId, String source, int code, String message) {
        // Built from the ids alone, for cases that have no AdInfo.
        AdTool.getAdTool().report("video_error", "adId=" + adId + " source=" + source + " code=" + code + " msg=" + message);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        report("download_start", adInfo, "");
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        report("download_finish", adInfo, "");
    }

    /** A load's outcome: the number of ads it got, or its error. */
    public static void reportLoad(UnionAdSlot slot, String source, String outcome) {
        // For example, slot "feed" with source tt, unit tt-feed, cpm 6 and sort 2 that got one ad
        // gives "adId=feed source=tt unitId=tt-feed cpm=6 wfSort=2 filled=1".
        AdTool.getAdTool().report("load", "adId=" + slot.getSlotId() + " source=" + source + " unitId=" + slot.getUnitId()
                + " cpm=" + slot.getCpm() + " wfSort=" + slot.getWf_sort() + " " + outcome);
    }

    private static void report(String event, AdInfo adInfo, String values) {
        // A null adInfo leaves only the values, such as " played=1200" with its leading space.
        String ad = adInfo == null ? "" : "adId=" + adInfo.adId + " source=" + adInfo.source + " id=" + adInfo.id
                + " cpm=" + adInfo.cpm + " wfSort=" + adInfo.wfSort;
        AdTool.getAdTool().report(event, ad + values);
    }
}
