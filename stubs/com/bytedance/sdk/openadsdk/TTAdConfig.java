/* Stand-in for the CSJ ad SDK com.bytedance.sdk.openadsdk (not served): only the members this app calls. */
package com.bytedance.sdk.openadsdk;

/** The app's registration with the ad platform. */
public class TTAdConfig {
    /**
     * Only the app id is ever read here; the SDK uses all of these values.
     */
    String appId;
    String appName;
    boolean useMediation;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { config.appName = appName; return this; }
        public Builder useMediation(boolean useMediation) { config.useMediation = useMediation; return this; }

        public TTAdConfig build() { return config; }
    }
}
