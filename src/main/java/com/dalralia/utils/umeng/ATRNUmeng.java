/*
 * A React Native native module that exposes Umeng analytics to JavaScript. register starts the SDK
 * through the helper, and the two event methods forward custom events after dropping null or empty
 * names. getOAID resolves a promise with the device OAID.
 */
package com.dalralia.utils.umeng;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class ATRNUmeng extends ReactContextBaseJavaModule {

    private static final String TAG = "ATRNUmeng";

    public ATRNUmeng(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.ATRNUmeng, the name the helper's
        // comments refer to.
        return "ATRNUmeng";
    }

    /**
     * 注册初始化
     */
    @ReactMethod
    public void register() {
        // Repeated calls are harmless: the helper returns early once an earlier initialization has
        // succeeded.
        ATUmengHelper.initSdkIfNeeded(getReactApplicationContext());
    }

    /**
     * 自定义事件
     * @param event 事件名称
     */
    @ReactMethod
    public void onEvent(String event) {
        // A null or empty name is dropped silently, and nothing is reported back to JavaScript.
        if (event != null && !event.isEmpty()) {
            ATUmengHelper.onEvent(getReactApplicationContext(), event);
        }
    }

    /**
     * 自定义事件
     * @param event 事件名称
     * @param params 参数 Map
     */
    @ReactMethod
    public void onEventWithMap(String event, ReadableMap params) {
        // A null map drops the whole event; it is not sent without parameters.
        if (event != null && !event.isEmpty() && params != null) {
            ATUmengHelper.onEventWithMap(getReactApplicationContext(), event, params);
        }
    }

    /**
     * 获取 Android OAID
     * @param promise 以 OAID 字符串 resolve，如果获取失败则 resolve 空字符串
     */
    @ReactMethod
    public void getOAID(Promise promise) {
        try {
            // The promise is resolved later, from the listener. The catch only covers an exception
            // thrown by getOaid itself, and in that case the promise resolves to an empty string.
            UMConfigure.getOaid(getReactApplicationContext(), new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    Log.d(TAG, "获取 OAID: " + oaid);
                    promise.resolve(oaid);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "获取 OAID 失败: " + e.getMessage());
            promise.resolve("");
        }
    }

}
