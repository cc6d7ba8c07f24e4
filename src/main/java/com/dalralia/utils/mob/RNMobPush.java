/*
 * Hands the MobPush registration ID to JavaScript through a promise-based React Native method. The
 * ID arrives asynchronously in the SDK callback, which resolves the promise there.
 */
package com.dalralia.utils.mob;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;

public class RNMobPush extends ReactContextBaseJavaModule {
    private static final String TAG = "RNMobPush";

    public RNMobPush(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNMobPush";
    }

    @ReactMethod
    public void getRegistrationId(final Promise promise) {
        try {
            // The promise is settled inside this callback. The surrounding catch only covers
            // exceptions thrown while the request is issued, not anything reported later.
            MobPush.getRegistrationId(new MobPushCallback<String>() {
                @Override
                public void onCallback(String registrationID) {
                    Log.d(TAG, "MobPush registrationId=" + registrationID);
                    promise.resolve(registrationID);
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "获取 MobPush registrationId 失败: " + t.getMessage(), t);
            // The throwable is passed along so JavaScript receives its message together with the
            // fixed error code.
            promise.reject("GET_REGISTRATION_ID_FAILED", t);
        }
    }
}
