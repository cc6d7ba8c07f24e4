/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Creates the package's native modules and view managers and keeps them. */
    public void addPackage(ReactPackage reactPackage) {
        // React Native's ReactApplicationContext has no such method; there the host builds modules
        // from the packages.
        for (NativeModule module : reactPackage.createNativeModules(this)) addNativeModule(module);
        for (ViewManager manager : reactPackage.createViewManagers(this)) addViewManager(manager);
    }
}
