/*
 * Answers a single JS query: whether a global system setting named force_fsg_nav_bar is non-zero.
 * The answer resolves as a map with one isHidden boolean.
 */
package com.mirivia.device;

import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class ATRNScreenHelper extends ReactContextBaseJavaModule {
    final static private String NAVIGATION = "navigationBarBackground";

    private ReactContext context;

    public ATRNScreenHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @ReactMethod
    public void isVirtualBarHidden(Promise promise) {
        WritableMap result = Arguments.createMap();
        // A missing setting falls back to 0, so the result is false unless the setting exists with
        // a non-zero value.
        boolean isHidden = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        result.putBoolean("isHidden", isHidden);
        promise.resolve(result);
    }

    @Override
    public String getName() {
        return "ATRNScreenHelper";
    }
}
