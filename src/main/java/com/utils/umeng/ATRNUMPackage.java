/*
 * Registers ATRNUMAnalytics as the only native module, built from the given React context. The
 * package adds no view managers, and both lists are new and mutable on every call.
 */
package com.utils.umeng;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mirivia.umeng.ATRNUMAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ATRNUMPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ATRNUMAnalytics(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
