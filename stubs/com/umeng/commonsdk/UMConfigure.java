/* Stand-in for the Umeng common SDK (not served): records the consent and set-up it is given. */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** What the app handed over: consent, then appKey and channel of the last init. */
    public static volatile Boolean policyGranted;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile boolean encryptEnabled;

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    /**
     * In this stub only key and channel are stored and deviceType and pushSecret are ignored,
     * whereas Umeng's init also starts its SDK.
     */
    public static void init(Context context, String key, String chan, int deviceType, String pushSecret) {
        appKey = key;
        channel = chan;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    /** The OAID comes from the phone maker's identifier service, which this device lacks: it answers "". */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid("");
    }
}
