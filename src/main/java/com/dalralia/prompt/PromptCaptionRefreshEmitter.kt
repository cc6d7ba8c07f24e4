/*
 * Asks the React Native JavaScript side, through a parameterless device event, to refetch the
 * prompt caption list. The caller passes the Application, and the method reaches the current React
 * context through its ReactHost and emits there. Every failure only logs and returns, so callers
 * never learn whether the event went out.
 */
package com.dalralia.prompt

import android.app.Application
import android.util.Log
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * 悬浮窗下拉刷新时，向 RN 侧发送请求以拉取最新提词列表。
 *
 * 事件名称：[EVENT_NAME]
 *
 * JS 端示例：
 * ```ts
 * import { DeviceEventEmitter } from 'react-native';
 * const sub = DeviceEventEmitter.addListener('onPromptFloatCaptionRefresh', () => {
 *   // 拉取列表后调用 RNPrompt.replacePromptFloatCaptionList(list)
 * });
 * ```
 */
object PromptCaptionRefreshEmitter {

    const val EVENT_NAME = "onPromptFloatCaptionRefresh"

    private const val TAG = "PromptCaptionRefresh"

    fun emitRefreshRequest(app: Application) {
        // Both lookups drop the request instead of queueing it, for example when called before the
        // JS runtime has a context.
        val reactAppHost: ReactApplication = app as? ReactApplication ?: run {
            Log.w(TAG, "Application 非 ReactApplication，无法发送刷新事件")
            return
        }
        val reactContext: ReactApplicationContext =
            reactAppHost.reactHost?.currentReactContext as? ReactApplicationContext
            ?: run {
                Log.w(TAG, "ReactContext 未就绪，无法发送刷新事件")
                return
            }
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(EVENT_NAME, Arguments.createMap())
        } catch (e: Exception) {
            Log.e(TAG, "发送刷新事件失败: ${e.message}")
        }
    }
}
