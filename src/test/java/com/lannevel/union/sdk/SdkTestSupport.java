/*
 * Sets up the shared SDK state the draw ad tests need; the tests call init in setUp before
 * anything else.
 */
package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;

import com.lannevel.adx.sdk.AdTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's part in the tests: the init call, the exchange's settings, an activity, the report log. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * Hands the test application and app ids for gdt and tt to the union tool's init, then returns
     * the application for later asserts.
     */
    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> appIds = new HashMap<>();
        appIds.put("gdt", "gdt-app");
        appIds.put("tt", "tt-app");
        AdUnionTool.getAdTool().init(app, appIds);
        return app;
    }

    /** The settings as the exchange's server sends them; single quotes stand for double ones. */
    public static void settings(String json) throws Exception {
        // Passes the JSON to the exchange's manager as if it had been received, for example
        // {'data':1} becomes {"data":1}.
        AdTool.getAdTool().getAdxManager().updateSetting(json.replace('\'', '"'));
    }

    public static Activity startActivity() {
        // setup() drives the activity to resumed, so UnionActivityUtils records it as current.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static List<String> reports() {
        List<String> reports = new ArrayList<>();
        // Collects the messages logged under the report tag, oldest first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdTool.REPORT_TAG)) {
            reports.add(item.msg);
        }
        return reports;
    }
}
