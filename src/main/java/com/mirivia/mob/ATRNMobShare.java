/*
 * React Native module named ATRNMobShare that turns JS calls into MobSDK and ShareSDK calls and
 * into the share methods of the ATMobShare singleton. JS platform names pass through
 * getPlatformWithJSType. The two share methods copy the JS map into a HashMap of strings, then run
 * the share on the current activity's UI thread. Rejections use code -2 for failure and -1 for a
 * cancelled login.
 */
package com.mirivia.mob;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.mob.MobSDK;

import java.util.HashMap;

public class ATRNMobShare extends ReactContextBaseJavaModule {

    public ATRNMobShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ATRNMobShare";
    }

    @ReactMethod
    public void submitPrivacyGrantResult(boolean granted, Promise promise) {
        // Passes the user's privacy decision to MobSDK with no callback, so the promise resolves
        // at once without waiting for any result.
        MobSDK.submitPolicyGrantResult(granted, null);
        promise.resolve(null);
    }

    /**
     * Only wechat maps to a platform name. Any other name gives null, which loginWithPlatform
     * rejects and registerPlatforms skips.
     */
    private String getPlatformWithJSType(String name) {
        switch (name) {
            case "wechat":
                return Wechat.NAME;
            default:
                return null;
        }
    }

    @ReactMethod
    public void loginWithPlatform(String name, Promise promise) {
        String platform = getPlatformWithJSType(name);
        if (platform == null) {
            promise.reject("-2", "failed");
            return;
        }
        ATMobShare.sharedInstance().loginWithPlatform(platform, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Converts the platform's result HashMap into a bridge map, so JS receives it as
                // an object.
                promise.resolve(Arguments.makeNativeMap(res));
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
    }

    @ReactMethod
    public void registerPlatforms(ReadableArray platforms, Promise promise) {
        // Starts the SDK and readies each known platform, so a later login or share finds it.
        MobSDK.init(getReactApplicationContext());
        // Unknown names are skipped silently, and the promise resolves even if none was known.
        for (int i = 0; i < platforms.size(); i++) {
            String platform = getPlatformWithJSType(platforms.getString(i));
            if (platform != null) {
                ShareSDK.getPlatform(platform);
            }
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void systemShareWithParams(ReadableMap params, Promise promise) {
        Activity activity = this.getCurrentActivity();
        
        // With no current activity there is nothing to share from, so the call fails at once.
        if (activity == null) {
            promise.reject("-2", "failed");
            return;
        }

        // Only keys present in the JS map are copied, so ATMobShare sees absent keys as null
        // rather than as empty strings.
        final HashMap<String, String> p = new HashMap<>();

        if (params.hasKey("url")) {
            p.put("url", params.getString("url"));
        }

        if (params.hasKey("content")) {
            p.put("content", params.getString("content"));
        }

        if (params.hasKey("imagePath")) {
            p.put("imagePath", params.getString("imagePath"));
        }

        // Starting the chooser goes through the UI thread. The captured activity and map are used
        // there, after this method has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ATMobShare.sharedInstance().systemShareWithParams(activity, p, promise);
            }
        });
    }

    @ReactMethod
    public void callSystemShare(ReadableMap params, Promise promise) {
        Activity activity = this.getCurrentActivity();
        
        if (activity == null) {
            promise.reject("-2", "failed");
            return;
        }

        // No url key is copied here, so a url passed from JS has no effect on callSystemShare.
        final HashMap<String, String> p = new HashMap<>();

        if (params.hasKey("content")) {
            p.put("content", params.getString("content"));
        }

        if (params.hasKey("imagePath")) {
            p.put("imagePath", params.getString("imagePath"));
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ATMobShare.sharedInstance().callSystemShare(activity, p, promise);
            }
        });
    }
}
