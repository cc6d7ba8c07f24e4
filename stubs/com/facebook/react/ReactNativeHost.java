/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** Holds the package list; the context it builds lives as long as the host. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public boolean hasInstance() {
        return reactContext != null;
    }

    /** Builds the context once: every package's native modules and view managers are created. */
    public ReactApplicationContext getOrCreateReactContext() {
        if (reactContext == null) {
            // This stub builds the context at once on the calling thread, whereas React Native
            // builds it in the background once the instance manager starts.
            ReactApplicationContext context = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                context.addPackage(reactPackage);
            }
            reactContext = context;
        }
        return reactContext;
    }

    public ReactHost getReactHost() {
        return () -> reactContext;
    }
}
