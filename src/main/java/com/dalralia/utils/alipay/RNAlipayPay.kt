/*
 * Exposes Alipay to React Native: pay hands the order string to the SDK's PayTask on a new thread
 * and resolves with the SDK's result map copied into a JS object, while getVersion reads the SDK
 * version synchronously. Both methods first need a current Activity and reject with NO_ACTIVITY
 * before any SDK work when there is none. The listener methods do nothing.
 */
package com.dalralia.utils.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.dalralia.utils.AppLog
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

class RNAlipayPay(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "RNAlipayPay"
    }

    override fun getName(): String {
        return "RNAlipayPay"
    }

    /**
     * 发起支付宝支付
     * @param orderInfo 支付宝订单信息字符串
     * @param promise Promise 回调，返回字典格式的支付结果
     */
    @ReactMethod
    fun pay(orderInfo: String, promise: Promise) {
        AppLog.d(TAG, "发起支付宝支付")

        // The Activity is read here on the calling thread and captured by the worker thread below,
        // so a later Activity change does not affect a payment already started.
        val activity: Activity? = reactApplicationContext.currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "当前没有可用的 Activity")
            return
        }

        // 支付操作在子线程中执行
        Thread {
            try {
                val alipay = PayTask(activity)
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // rather than the bridge thread.
                val result = alipay.payV2(orderInfo, true)

                // 提取 resultStatus 用于日志输出
                val resultStatus = result["resultStatus"] ?: "unknown"
                AppLog.d(TAG, "支付宝支付完成，resultStatus=$resultStatus")

                val resultMap: WritableMap = Arguments.createMap()
                // Every entry is copied as a string, and the promise resolves whatever
                // resultStatus says, so a failed or cancelled payment still resolves and JS must
                // inspect resultStatus itself.
                for ((key, value) in result) {
                    resultMap.putString(key, value)
                }

                promise.resolve(resultMap)
            } catch (e: Exception) {
                AppLog.e(TAG, "支付宝支付异常: ${e.message}", e)
                // Only thrown exceptions reach this branch, from the SDK or from building the map.
                promise.reject("PAY_ERROR", e.message, e)
            }
        }.start()
    }

    /**
     * 获取支付宝 SDK 版本号
     * @param promise Promise 回调，返回版本号字符串
     */
    @ReactMethod
    fun getVersion(promise: Promise) {
        val activity: Activity? = reactApplicationContext.currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "当前没有可用的 Activity")
            return
        }

        // Unlike pay, this runs PayTask on the calling thread.
        try {
            val alipay = PayTask(activity)
            val version = alipay.version
            promise.resolve(version)
        } catch (e: Exception) {
            promise.reject("ERROR", e.message, e)
        }
    }

    /**
     * 支持 RCTEventEmitter（用于兼容性）
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // Keep: Required for RN built in Event Emitter Calls.
    }
}
