package com.elnoro;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.utils.StorageHelper;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Placeholder host with no packages. MainActivity replaces it before React starts, so the
     * field stays public and non-final.
     */
    public ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList();
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }
    };
    /**
     * Set in onCreate, so it is null until Application.onCreate runs.
     */
    public static Application mApplication;
    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // Storage is ready before any activity reads the privacy flag.
        StorageHelper.shared().init(MainApplication.this);
        SoLoader.init(this, false);
    }
}
