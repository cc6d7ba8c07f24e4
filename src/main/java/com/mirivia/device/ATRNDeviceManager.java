/*
 * Bridges the device facts of ATDeviceManager to React Native. getConstants gives the shared
 * manager this module's context, then copies each value into a map under JS-facing keys. hotReload
 * reports whether it has been called before in this process.
 */
package com.mirivia.device;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ATRNDeviceManager extends ReactContextBaseJavaModule {
 
    /**
     * Static, so the flag outlives any one module instance and is shared by all of them.
     */
    private static boolean hotReload = false;
     
    public ATRNDeviceManager(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        ATDeviceManager manager = ATDeviceManager.sharedManager();
        manager.setContext(this.getReactApplicationContext());
        Map<String, Object> map = new HashMap<>();
        map.put("jailBroken", manager.isRooted());
        map.put("idfa", manager.getIdfa());
        map.put("openUDID", manager.getOpenUDID());
        map.put("bundleId", manager.getPackageName());
        map.put("systemVersion", manager.getSystemVersion());
        map.put("channel", manager.getChannel());
        map.put("appName", manager.getAppName());
        map.put("deviceCode", manager.getDeviceCode());
        map.put("appVersion", manager.getAppVersionName());
        map.put("appVersionCode", manager.getAppVersionCode());
        return map;
    }

    @ReactMethod
    public void hotReload(Promise promise) {
        // Resolves with the old value before setting it: the first call gets false, and every
        // later one gets true.
        promise.resolve(ATRNDeviceManager.hotReload);
        ATRNDeviceManager.hotReload = true;
    }

    @Override
    public String getName() {
        return "ATRNDeviceManager";
    }
}
