/*
 * Holds the ad SDK's ready state for the whole process in a singleton object. initSdk configures
 * TTAdSdk with the id and name from AppConstant and starts it. Only when the start succeeds does
 * it mark the SDK ready and hand the application to the default preloader. The two send methods
 * push ad events to JavaScript, either from a React context or from an Application where React may
 * not be running.
 */
package com.dalralia.elnoto

import android.app.Application
import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.elnoro.AppConstant
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Starts the CSJ SDK after consent and sends the ad events to JavaScript.
 */
object ElnoToAd {
    private const val TAG = "ElnoToAd"

    /** Every ad event goes out under this one name; JS tells them apart by eventType. */
    private const val ELNOTO_EVENT_NAME = "elnoto-ad-event"

    /**
     * Volatile because start's callback writes it while other threads read it through isSdkReady.
     * It is only ever set to true, and it stays false if start fails.
     */
    @Volatile
    private var sdkReady = false

    fun isSdkReady(): Boolean = sdkReady

    /**
     * 初始化穿山甲 SDK（仅在用户同意隐私协议后调用），就绪后预加载默认广告位
     */
    fun initSdk(context: Context) {
        // Kotlin's as cast throws ClassCastException if applicationContext is not an Application.
        val application = context.applicationContext as Application
        TTAdSdk.init(
            application,
            TTAdConfig.Builder()
                .appId(AppConstant.ElnoToAppId)
                .appName(AppConstant.ElnoToAppName)
                .useMediation(true)
                .build()
        )
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                Log.d(TAG, "TTAdSdk start success")
                // Set before scheduling, so the preloader already sees the SDK as ready.
                sdkReady = true
                ElnoToDefaultPreloader.scheduleAfterSdkReady(application)
            }

            override fun fail(code: Int, msg: String?) {
                // Only logs the failure, so sdkReady stays false unless a later initSdk call
                // succeeds.
                Log.e(TAG, "TTAdSdk start fail: code=$code, msg=$msg")
            }
        })
    }

    fun sendEventToJS(context: ReactApplicationContext, eventType: String) {
        // The payload has the single key eventType; the event name it is sent under is the same
        // for every type.
        val event = Arguments.createMap()
        event.putString("eventType", eventType)
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(ELNOTO_EVENT_NAME, event)
    }

    /**
     * For callers without a React context (the ad host activities): the event is dropped when React
     * is not running.
     */
    fun trySendAdEventFromApplication(application: Application, eventType: String) {
        // Each step is a safe cast or a null-safe call. A non-React application, a missing
        // reactHost, no current context, or a context of another type all end as null.
        val reactContext = (application as? ReactApplication)?.reactHost?.currentReactContext as? ReactApplicationContext
        if (reactContext == null) {
            Log.w(TAG, "ReactContext 未就绪，丢弃事件 $eventType")
            return
        }
        sendEventToJS(reactContext, eventType)
    }
}
