/*
 * Holds the SDK's process-wide state in one instance: the application context and the platform app
 * ids that the loaders read. Its init also starts the exchange's AdTool with the same context.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point. The app calls {@link #init} once, with its context and its app id on each
 * platform ("gdt", "tt", "ks", "vv").
 */
public final class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();

    private Context context;
    private final Map<String, String> appIds = new HashMap<>();

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * The cast to Application needs the application context, and storing it keeps no activity
     * alive. A second init merges ids, replacing those of the same platform.
     */
    public void init(Context context, Map<String, String> appIds) {
        this.context = context.getApplicationContext();
        this.appIds.putAll(appIds);
        ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        AdTool.getAdTool().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for a platform that init was never given, as for every platform but "tt" in
     * ExampleApp.
     */
    public String getAppId(String platform) {
        return appIds.get(platform);
    }
}
