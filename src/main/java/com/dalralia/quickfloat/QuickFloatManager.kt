/*
 * Exposes the floating download feature to the rest of the app. It checks that the device can run
 * it, requires overlay permission before starting, and starts, stops or signals QuickFloatService
 * by Intent. It keeps the enabled and temp-hidden flags in QuickFloatConfig in step with those
 * calls. Every public method catches and logs its own exceptions, so results come back as null,
 * false or a message rather than as thrown errors.
 */
package com.dalralia.quickfloat

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.util.Log

import com.dalralia.quickfloat.config.QuickFloatConfig
import com.dalralia.quickfloat.service.QuickFloatService
import com.dalralia.quickfloat.utils.TokenHelper
import com.dalralia.utils.permission.PermissionCompat

/**
 * 悬浮下载管理器入口
 */
object QuickFloatManager {

    private const val TAG = "QuickFloatManager"

    /**
     * 检查设备兼容性
     * @return null 表示兼容，否则返回错误消息
     */
    fun checkDeviceSupport(context: Context): String? {
        try {
            // 检查 DownloadManager 是否可用
            val downloadManager = try {
                // The safe cast turns a non-DownloadManager result into null, while the catch
                // covers getSystemService throwing. Both cases return the same message.
                context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            } catch (e: Exception) {
                Log.e(TAG, "DownloadManager not available", e)
                return "当前设备的下载管理器不可用，无法使用悬浮下载功能"
            }
            if (downloadManager == null) {
                return "当前设备的下载管理器不可用，无法使用悬浮下载功能"
            }

            // 检查 QuickFloatService 的 manifest 注册是否正常，查询失败时视为兼容
            try {
                val serviceIntent = Intent(context, QuickFloatService::class.java)
                // With an explicit component Intent and flags 0, a null result means no matching
                // service is declared for this package.
                if (context.packageManager.resolveService(serviceIntent, 0) == null) {
                    return "悬浮下载服务组件异常，请尝试重新安装应用"
                }
            } catch (e: Exception) {
                Log.e(TAG, "resolveService error", e)
            }

            return null // 兼容
        } catch (e: Exception) {
            // Only exceptions from outside the two inner try blocks reach here.
            Log.e(TAG, "checkDeviceSupport error", e)
            return "设备兼容性检查失败，该设备可能不支持悬浮下载功能"
        }
    }

    /**
     * 初始化配置
     */
    fun init(context: Context) {
        // QuickFloatConfig and TokenHelper get the context in this order. If QuickFloatConfig.init
        // throws, TokenHelper.init is skipped.
        try {
            QuickFloatConfig.init(context)
            TokenHelper.init(context)
        } catch (e: Exception) {
            Log.e(TAG, "init error", e)
        }
    }

    /**
     * 是否启用悬浮下载
     */
    fun isEnabled(): Boolean {
        // A config read failure counts as disabled, which also silences both notify methods.
        return try {
            QuickFloatConfig.isEnabled()
        } catch (e: Exception) {
            Log.e(TAG, "isEnabled error", e)
            false
        }
    }

    /** 检查悬浮窗权限 */
    private fun hasOverlayPermission(context: Context): Boolean {
        return PermissionCompat.hasOverlayPermission(context)
    }

    /**
     * 启动悬浮下载服务
     * @return null 表示成功，否则返回错误消息
     */
    fun startService(context: Context): String? {
        val deviceError = checkDeviceSupport(context)
        if (deviceError != null) {
            Log.w(TAG, "startService: 设备不兼容 - $deviceError")
            return deviceError
        }

        if (!hasOverlayPermission(context)) {
            Log.w(TAG, "startService: 没有悬浮窗权限")
            // This is a fixed token rather than readable text, so a caller can match it and
            // request overlay permission instead of showing it.
            return "PERMISSION_DENIED"
        }

        return try {
            // 清除临时隐藏标记
            QuickFloatConfig.setTempHidden(false)
            val intent = Intent(context, QuickFloatService::class.java)
            // Under Android's foreground-service rules, the started service must call
            // startForeground soon after this or the system stops it.
            context.startForegroundService(intent)
            // The enabled flag is set only after the start call returns without throwing, so a
            // failed start leaves the stored flag unchanged.
            QuickFloatConfig.setEnabled(true)
            Log.d(TAG, "startService: 服务启动成功")
            null
        } catch (e: Exception) {
            Log.e(TAG, "startService: 服务启动失败", e)
            "悬浮下载服务启动失败，当前设备可能不支持此功能"
        }
    }

    /**
     * 停止悬浮下载服务
     */
    fun stopService(context: Context) {
        try {
            // 清除临时隐藏标记
            QuickFloatConfig.setTempHidden(false)
            val intent = Intent(context, QuickFloatService::class.java)
            context.stopService(intent)
            // If stopService throws, this line is skipped and the flag stays true.
            QuickFloatConfig.setEnabled(false)
            Log.d(TAG, "stopService: 服务已停止")
        } catch (e: Exception) {
            Log.e(TAG, "stopService: 停止服务失败", e)
        }
    }

    /**
     * 恢复悬浮下载服务（如果之前开启过）
     */
    fun restoreServiceIfNeeded(context: Context) {
        try {
            // Both the stored flag and a still-granted permission are required. Unlike
            // startService, this path skips checkDeviceSupport and never writes the enabled flag.
            if (QuickFloatConfig.isEnabled() && hasOverlayPermission(context)) {
                // 正常启动流程：清除临时隐藏标记，恢复服务
                if (QuickFloatConfig.isTempHidden()) {
                    QuickFloatConfig.setTempHidden(false)
                    Log.d(TAG, "restoreServiceIfNeeded: 清除临时隐藏标记")
                }
                Log.d(TAG, "restoreServiceIfNeeded: 恢复 QuickFloat 服务")
                val intent = Intent(context, QuickFloatService::class.java)
                context.startForegroundService(intent)
            } else {
                Log.d(TAG, "restoreServiceIfNeeded: 不需要恢复")
            }
        } catch (e: Exception) {
            Log.e(TAG, "restoreServiceIfNeeded: 恢复服务失败", e)
        }
    }

    /**
     * 通知悬浮下载服务入口配置已变更
     */
    fun notifyEntriesChanged(context: Context) {
        // 功能未启用时不启动服务
        if (!isEnabled()) {
            Log.d(TAG, "notifyEntriesChanged: 悬浮下载已关闭，仅持久化配置，不启动服务")
            return
        }

        try {
            val intent = Intent(context, QuickFloatService::class.java).apply {
                action = "com.dalralia.quickfloat.ENTRIES_CHANGED"
            }
            // A plain start with an action delivers the signal through onStartCommand. On newer
            // Android versions this can throw when the app is in the background, and the catch
            // then only logs it.
            context.startService(intent)
            Log.d(TAG, "notifyEntriesChanged: 已通知服务更新入口配置")
        } catch (e: Exception) {
            Log.e(TAG, "notifyEntriesChanged: 通知失败", e)
        }
    }

    /**
     * 通知悬浮下载服务行为配置已变更
     */
    fun notifyBehaviorChanged(context: Context) {
        // 功能未启用时不启动服务
        if (!isEnabled()) {
            Log.d(TAG, "notifyBehaviorChanged: 悬浮下载已关闭，仅持久化配置，不启动服务")
            return
        }

        try {
            val intent = Intent(context, QuickFloatService::class.java).apply {
                // This action string must differ from the entries action so the service can tell
                // the two signals apart.
                action = "com.dalralia.quickfloat.BEHAVIOR_CHANGED"
            }
            context.startService(intent)
            Log.d(TAG, "notifyBehaviorChanged: 已通知服务刷新行为配置")
        } catch (e: Exception) {
            Log.e(TAG, "notifyBehaviorChanged: 通知失败", e)
        }
    }
}
