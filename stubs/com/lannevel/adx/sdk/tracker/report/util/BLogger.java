package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

/**
 * Stand-in for the exchange SDK's logger: writes to Log.
 */
public final class BLogger {
    private BLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
