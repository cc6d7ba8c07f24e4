/* Stand-in for the CSJ ad SDK com.bytedance.sdk.openadsdk (not served): only the members this app calls. */
package com.bytedance.sdk.openadsdk;

/** Why an ad is requested: LOAD is a request that is meant to be shown. */
public enum TTAdLoadType {
    LOAD
}
