/*
 * Registers two native modules, ATRNDeviceManager and then ATRNScreenHelper, both built from the
 * same React application context. Each call returns new mutable lists with new instances, and no
 * view managers.
 */
package com.utils.device;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mirivia.device.ATRNDeviceManager;
import com.mirivia.device.ATRNScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class ATRNDevicePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ATRNDeviceManager(reactContext));
        modules.add(new ATRNScreenHelper(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
