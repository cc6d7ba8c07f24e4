/* Stand-in for the CSJ ad SDK com.bytedance.sdk.openadsdk (not served): only the members this app calls. */
package com.bytedance.sdk.openadsdk;

/** An ad's state: ready once loaded, spent once shown or destroyed. */
public class MediationManager {
    boolean ready = true;

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
