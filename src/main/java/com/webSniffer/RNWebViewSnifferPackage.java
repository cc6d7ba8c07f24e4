/*
 * Exposes RNWebViewSniffer, from the sniffer package, as the only native module, in an immutable
 * one-element list. The package adds no view managers. The mediaSniffer test looks the module up
 * by class.
 */
package com.webSniffer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dalralia.utils.sniffer.RNWebViewSniffer;

import java.util.Collections;
import java.util.List;

public class RNWebViewSnifferPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new RNWebViewSniffer(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
