/*
 * Exposes crash reporting to React Native under the name ATRNBugly. JS sets the debug flag and the
 * device, channel and version details, which collect in one lazily created
 * CrashReport.UserStrategy. startBugly then initialises CrashReport with the app id, that flag and
 * that strategy.
 */
package com.mirivia.bugly;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.bugly.crashreport.CrashReport;

public class ATRNBugly extends ReactContextBaseJavaModule {

    private CrashReport.UserStrategy userStrategy;
    private boolean debugEnabled;

    public ATRNBugly(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @ReactMethod
    public void startBugly(String app) {
        // The flag and the strategy are read as they stand now, so the setters need to run before
        // this call to be part of it.
        CrashReport.initCrashReport(getReactApplicationContext(), app, this.debugEnabled,this.getUserStrategy());
    }
    
    @ReactMethod
    public void setDebugEnabled(boolean value) {
        this.debugEnabled = value;
    }

    @ReactMethod
    public void setDeviceIdentifier(String identifier) {
        this.getUserStrategy().setDeviceID(identifier);
    }

    @ReactMethod
    public void setChannel(String channel) {
        this.getUserStrategy().setAppChannel(channel);
    }

    @ReactMethod
    public void setVersion(String version) {
        this.getUserStrategy().setAppVersion(version);
    }

    /**
     * The strategy is created on first use, so every setter and startBugly share one instance.
     */
    public CrashReport.UserStrategy getUserStrategy() {
        if (this.userStrategy == null) {
            this.userStrategy = new CrashReport.UserStrategy(this.getReactApplicationContext());
        }
        return this.userStrategy;
    }
    
    @Override
    public String getName() {
        return "ATRNBugly";
    }
}
