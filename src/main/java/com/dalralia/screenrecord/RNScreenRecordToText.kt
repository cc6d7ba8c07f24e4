/*
 * Exposes a React Native module that lets JavaScript start a recording service, ask whether a
 * recording is running, and collect a finished result. All state is read and written through
 * ScreenRecordPendingStore using the application context, so it outlives this module instance.
 * startRecord checks the stored recording flag and the overlay permission before it launches the
 * foreground service.
 */
package com.dalralia.screenrecord

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class RNScreenRecordToText(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {

  init {
    // Registered at construction so activity callbacks reach this module; both callbacks below do
    // nothing with them.
    reactContext.addActivityEventListener(this)
  }

  override fun getName(): String {
    return "RNScreenRecordToText"
  }

  @ReactMethod
  fun startRecord(appScheme: String?, promise: Promise) {
    // isRecording also clears a flag whose heartbeat has gone stale, so a recording that stopped
    // without clearing it does not block new ones.
    if (ScreenRecordPendingStore.isRecording(reactContext.applicationContext)) {
      promise.reject("ALREADY_RECORDING", "录音进行中，请点击悬浮按钮结束")
      return
    }

    if (!Settings.canDrawOverlays(reactContext.applicationContext)) {
      promise.reject("NO_OVERLAY_PERMISSION", "需要悬浮窗权限")
      return
    }

    val intent = ScreenRecordToTextService.buildStartIntent(reactContext.applicationContext, appScheme)
    ContextCompat.startForegroundService(reactContext.applicationContext, intent)
    // Resolves once the service start is requested; it does not wait for recording to actually
    // begin.
    promise.resolve(true)
  }

  @ReactMethod
  fun consumePendingResult(promise: Promise) {
    // One-shot: the store deletes the result it returns, so JavaScript must keep it.
    val result = ScreenRecordPendingStore.consumePendingResult(reactContext.applicationContext)
    if (result == null) {
      promise.resolve(null)
      return
    }
    val map = Arguments.createMap()
    map.putString("filePath", result.filePath)
    // Epoch milliseconds fit exactly in a double, so no precision is lost.
    map.putDouble("createdAt", result.createdAt.toDouble())
    promise.resolve(map)
  }

  @ReactMethod
  fun isRecording(promise: Promise) {
    promise.resolve(ScreenRecordPendingStore.isRecording(reactContext.applicationContext))
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    // No-op.
  }

  override fun onNewIntent(intent: Intent) {
    // No-op.
  }
}
