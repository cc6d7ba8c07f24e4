/* Stand-in for MobTech's MobSDK (not served): keeps the consent and the context it is given. */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Boolean policyGranted;
    private static volatile Context context;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** The callback of the real SDK reports the upload of the consent; nothing is uploaded here. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Null until consent is submitted. */
    public static Boolean getPolicyGranted() {
        return policyGranted;
    }

    public static Context getContext() {
        return context;
    }
}
