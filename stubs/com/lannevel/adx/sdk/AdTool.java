package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Stand-in for the exchange SDK's entry point: the context it was started with, its manager of
 * settings and ssp ads, and the report channel, which writes each report to the log.
 */
public final class AdTool {
    public static final String REPORT_TAG = "UAD_REPORT";
    private static final AdTool INSTANCE = new AdTool();

    private final AdxManager adxManager = new AdxManager();
    private Context context;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public void report(String event, String values) {
        BLogger.d(REPORT_TAG, event + " " + values);
    }
}
