/*
 * Gives React Native one native module, RNElnoToAd, and one view manager, RNBannerViewManager.
 * Each call builds them new from the context it is given and returns them in a fresh mutable list.
 * This class keeps no state between calls.
 */
package com.elnoto;

import com.dalralia.elnoto.RNElnoToAd;
import com.dalralia.elnoto.banner.RNBannerViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad module and the banner view, from the fuller com.dalralia.elnoto implementation.
 */
public class RNElnoToAdPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNElnoToAd(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new RNBannerViewManager(reactContext));
        return managers;
    }
}
