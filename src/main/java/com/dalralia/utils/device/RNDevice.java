/*
 * Exposes device and app details to JavaScript as the constants of the React Native module
 * RNDevice. getConstants asks the shared device helper for each value and stores it in a map under
 * a fixed key that JS reads, such as "bundleId" or "appVersionCode".
 */
package com.dalralia.utils.device;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.mirivia.device.ATDeviceManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class RNDevice extends ReactContextBaseJavaModule{

    public RNDevice(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNDevice";
    }
    @Override
    public @Nullable Map<String, Object> getConstants() {
        // The helper gets the application context before any of its values is read below, so every
        // getter runs with a context set.
        ATDeviceManager helper = ATDeviceManager.sharedManager();
        helper.setContext(getReactApplicationContext());

        Map<String, Object> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("idfa", helper.getIdfa());
        deviceInfoMap.put("bundleId", helper.getPackageName());
        deviceInfoMap.put("systemVersion", helper.getSystemVersion());
        deviceInfoMap.put("channel", helper.getChannel());
        deviceInfoMap.put("appName", helper.getAppName());
        deviceInfoMap.put("deviceCode", helper.getDeviceCode());
        deviceInfoMap.put("appVersion", helper.getAppVersionName());
        deviceInfoMap.put("appVersionCode", helper.getAppVersionCode());
        return deviceInfoMap;
    }
}
