/*
 * Reacts to the system boot-completed broadcast by asking QuickFloatManager to restore its service
 * when needed. Any other action, and a null context, are ignored.
 */
package com.dalralia.quickfloat.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dalralia.quickfloat.QuickFloatManager

/**
 * 启动接收器
 * 监听设备启动完成事件，用于恢复 QuickFloat 服务
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return

        val action = intent?.action
        // A null intent gives a null action, so it falls through here as well.
        if (action == Intent.ACTION_BOOT_COMPLETED) {
            Log.d(TAG, "设备启动完成，检查是否需要恢复 QuickFloat")
            QuickFloatManager.restoreServiceIfNeeded(context)
        }
    }

    companion object {
        private const val TAG = "QuickFloat.BootReceiver"
    }
}
