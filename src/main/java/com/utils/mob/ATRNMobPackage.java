/*
 * Registers two native modules, ATRNMobShare and then ATRNMobPush, each built from the same React
 * application context. Every call creates new instances in a new mutable list, and the package
 * adds no view managers.
 */
package com.utils.mob;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mirivia.mob.ATRNMobShare;
import com.mirivia.mob.ATRNMobPush;

import java.util.ArrayList;
import java.util.List;

public class ATRNMobPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ATRNMobShare(reactContext));
        modules.add(new ATRNMobPush(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
