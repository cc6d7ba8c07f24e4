/*
 * Sets up process-wide state when the app starts and owns the React host that activities read.
 * Static fields expose the running instance, and native libraries are loaded for React. The share,
 * analytics and ad SDKs start only once privacy consent is stored, either at startup or through
 * initSDKAfterPrivacyAgreed.
 */
package com.dalralia.main;

import android.app.Application;

import com.dalralia.elnoto.ElnoToAd;
import com.dalralia.privacy.PrivacyHelper;
import com.dalralia.quickfloat.QuickFloatManager;
import com.dalralia.privacy.SDKInitializer;
import com.dalralia.utils.umeng.ATUmengHelper;
import com.dalralia.utils.download.aria.AriaManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.mob.MobSDK;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication, SDKInitializer {
    /**
     * A placeholder with no packages. It is public and mutable so that MainActivity can swap in a
     * host with the full package list before React starts.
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
    public static Application mApplication;
    /**
     * Both statics stay null until onCreate runs.
     */
    public static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public ReactHost getReactHost() {
        // Delegates to whichever host is currently installed, so after MainActivity swaps the host
        // this follows the new one.
        return mReactNativeHost.getReactHost();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        instance = this;
        // Privacy state is set up before the consent check below reads it.
        PrivacyHelper.INSTANCE.init(MainApplication.this);
        QuickFloatManager.INSTANCE.init(this);
        SoLoader.init(this, false);
        // A later launch with consent stored starts the SDKs at once.
        if (PrivacyHelper.INSTANCE.isPrivacyAgreed()) {
            initSDKAfterPrivacyAgreed();
        }
        AriaManager.shared().init(this);
    }

    @Override
    public void initSDKAfterPrivacyAgreed() {
        // Consent goes to the share/push and analytics SDKs.
        MobSDK.submitPolicyGrantResult(true);
        ATUmengHelper.init(this);
        ElnoToAd.INSTANCE.initSdk(this);
    }
}
