/* Stand-in for Umeng analytics (not served): records what it is given. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType { E_DUM_NORMAL }

    /** Every call in order: {what, context, event name or null, params or null}. */
    public static final List<Object[]> recorded = new ArrayList<>();

    /**
     * Unlike Umeng, which reports these calls as analytics to its servers, this stub only appends
     * each call to recorded and sends nothing.
     */
    private static void record(String what, Context context, String event, Object params) {
        synchronized (recorded) {
            recorded.add(new Object[]{what, context, event, params});
        }
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        record("scenario", context, type.name(), null);
    }

    public static void onResume(Context context) {
        record("resume", context, null, null);
    }

    public static void onPause(Context context) {
        record("pause", context, null, null);
    }

    public static void onEvent(Context context, String event) {
        record("event", context, event, null);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        record("event", context, event, params);
    }

    public static void onKillProcess(Context context) {
        record("kill", context, null, null);
    }
}
