/*
 * Exposes MobSDK initialization, an installed-app check and third-party login to React Native.
 * init records the privacy consent and then starts the SDK. loginWithPlatform maps a JavaScript
 * platform name to a ShareSDK platform and clears its stored account. It then registers a listener
 * that turns the SDK's result into one promise outcome, and only after that starts the user
 * request. The listener converts the result map into a JavaScript map.
 */
package com.dalralia.utils.mob;

import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

public class RNMobShare extends ReactContextBaseJavaModule {

    public RNMobShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNMobShare";
    }

    @ReactMethod
    public void init(Promise promise) {
        // Consent is submitted before MobSDK.init, so the SDK starts with the grant already
        // recorded.
        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(this.getReactApplicationContext());
        promise.resolve(null);
    }

    @ReactMethod
    public void isWechatInstalled(Promise promise) {
        PackageManager pm = getReactApplicationContext().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so that
            // exception is the "not installed" answer; flag 0 asks for no extra package details.
            pm.getPackageInfo("com.tencent.mm", 0);
            promise.resolve(true);
        } catch (PackageManager.NameNotFoundException e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void loginWithPlatform(String platformJSType, Promise promise) {
        // Any type other than "wechat", for example "qq", maps to null and is rejected with code
        // "-2" before ShareSDK is touched.
        String platformString = getPlatformWithJSType(platformJSType);
        if (platformString == null) {
            promise.reject("-2", "failed");
            return;
        }

        Platform platform = ShareSDK.getPlatform(platformString);
        platform.SSOSetting(false);
        // The stored account is dropped before the request, so a previous authorization is not
        // reused.
        platform.removeAccount(true);

        // Each outcome settles the promise: completion resolves with the converted map, error
        // rejects with "-2" and cancel rejects with "-1".
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                WritableMap resMap = new WritableNativeMap();
                // Booleans and Integers keep their type, and Double and Float become doubles.
                // Everything else, such as a Long or a nested map, is sent as its toString text; a
                // Long 123 becomes the string "123".
                for (Map.Entry<String, Object> entry : res.entrySet()) {
                    if (entry.getValue() instanceof Boolean) {
                        resMap.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof Integer) {
                        resMap.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Double || entry.getValue() instanceof Float) {
                        resMap.putDouble(entry.getKey(), ((Number) entry.getValue()).doubleValue());
                    } else {
                        resMap.putString(entry.getKey(), entry.getValue().toString());
                    }
                }
                promise.resolve(resMap);
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                promise.reject("-2", "failed", error);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                promise.reject("-1", "cancelled");
            }
        });

        // The listener is attached first, so callbacks from this request always reach it.
        platform.showUser(null);
    }

    /**
     * Only "wechat" is recognized; callers treat null as an unsupported platform.
     */
    private String getPlatformWithJSType(String platformJSType) {
        switch (platformJSType) {
            case "wechat":
                return Wechat.NAME;
            default:
                return null;
        }
    }
}
