/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;

/** Takes the application's ReactNativeHost, builds the React context and sets itself current. */
public abstract class ReactActivity extends Activity {
    private ReactApplicationContext reactContext;

    protected abstract String getMainComponentName();

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    public ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext = getReactNativeHost().getOrCreateReactContext();
        reactContext.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactContext != null) reactContext.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Only the platform call runs here; React Native's activity also tells its React instance
        // that the host has paused.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactContext != null && reactContext.getCurrentActivity() == this) reactContext.setCurrentActivity(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactContext != null) reactContext.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactContext != null) reactContext.onNewIntent(intent);
    }
}
