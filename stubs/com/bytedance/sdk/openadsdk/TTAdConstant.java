/* Stand-in for the CSJ ad SDK com.bytedance.sdk.openadsdk (not served): only the members this app calls. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** Portrait, the value AdSlot.Builder.setOrientation takes. */
    public static final int VERTICAL = 1;
}
