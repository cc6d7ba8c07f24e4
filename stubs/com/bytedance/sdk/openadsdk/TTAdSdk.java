/* Stand-in for the CSJ ad SDK com.bytedance.sdk.openadsdk (not served): only the members this app calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

/** init keeps the configuration; start answers at once: ready when an app id was given. */
public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        // The context is ignored here; the SDK needs it to set itself up.
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            callback.fail(TTAdNative.ERROR_NOT_CONFIGURED, "init with an app id before start");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
