/*
 * Exposes the floating-ball feature to React Native JS, turning each bridge call into a call to
 * QuickFloatManager (service start, stop and change notices), QuickFloatConfig (stored settings),
 * PermissionCompat (overlay permission) or an Intent sent straight to QuickFloatService. Methods
 * that take a Promise settle it exactly once: they resolve on success, and most reject with a
 * fixed error code on exception. The two sync methods and requestPermission return nothing, so JS
 * gets no result from them. Settings travel as RN maps and arrays, and entry and behaviour writes
 * store the config before notifying the manager.
 */
package com.dalralia.quickfloat

import android.content.Intent
import android.util.Log

import com.dalralia.main.MainActivity
import com.dalralia.quickfloat.config.QuickFloatConfig
import com.dalralia.quickfloat.service.QuickFloatService
import com.dalralia.quickfloat.utils.TokenHelper
import com.dalralia.utils.permission.PermissionCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/**
 * React Native 模块，用于向 JS 端暴露原生方法
 */
class RNQuickFloat(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        // JS code looks this module up in NativeModules under this string.
        return "RNQuickFloat"
    }

    @ReactMethod
    fun syncAuthToken(token: String?) {
        try {
            // The token is passed through as is, null included. Failures are only logged, and JS
            // gets no result because there is no promise.
            TokenHelper.setToken(reactApplicationContext.applicationContext, token)
        } catch (e: Exception) {
            Log.e("RNQuickFloat", "syncAuthToken 失败", e)
        }
    }

    @ReactMethod
    fun syncVip(isVip: Boolean) {
        try {
            // init runs before the setter on every call, so the VIP flag is written only after
            // configuration has been initialised in this call path.
            QuickFloatConfig.init(reactApplicationContext.applicationContext)
            QuickFloatConfig.setVipFromRn(isVip)
        } catch (e: Exception) {
            Log.e("RNQuickFloat", "syncVip 失败", e)
        }
    }

    /**
     * 开启快速悬浮功能
     * @param promise Promise 回调
     */
    @ReactMethod
    fun enable(promise: Promise) {
        try {
            // startService returns null on success or an error string otherwise.
            // "PERMISSION_DENIED" becomes a reject under that same code. Any other string, for
            // example "X", becomes reject("DEVICE_NOT_SUPPORTED", "X"), with the string used as
            // the message.
            when (val error = QuickFloatManager.startService(reactApplicationContext)) {
                null -> promise.resolve(true)  // 成功
                "PERMISSION_DENIED" ->
                    promise.reject("PERMISSION_DENIED", "需要悬浮窗权限")
                else ->
                    promise.reject("DEVICE_NOT_SUPPORTED", error)
            }
        } catch (e: Exception) {
            promise.reject("ENABLE_FAILED", e.message ?: "开启失败", e)
        }
    }

    /**
     * 检查设备兼容性
     * @param promise 返回错误信息（null 表示兼容）
     */
    @ReactMethod
    fun checkDeviceSupport(promise: Promise) {
        try {
            // This method never rejects. The promise resolves to null when the device is
            // compatible or to a message when it is not. An exception resolves to a fixed message,
            // so JS sees it as an incompatible device.
            promise.resolve(QuickFloatManager.checkDeviceSupport(reactApplicationContext))
        } catch (e: Exception) {
            promise.resolve("设备兼容性检查失败")
        }
    }

    /**
     * 关闭快速悬浮功能
     * @param promise Promise 回调
     */
    @ReactMethod
    fun disable(promise: Promise) {
        try {
            // The promise resolves true as long as stopService returns without throwing.
            QuickFloatManager.stopService(reactApplicationContext)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("DISABLE_FAILED", e.message ?: "关闭失败", e)
        }
    }

    /**
     * 检查快速悬浮是否已开启
     * @param promise Promise 回调，返回 true/false
     */
    @ReactMethod
    fun isEnabled(promise: Promise) {
        try {
            // The state comes from QuickFloatManager, not from QuickFloatConfig.
            promise.resolve(QuickFloatManager.isEnabled())
        } catch (e: Exception) {
            promise.reject("CHECK_FAILED", e.message ?: "查询失败", e)
        }
    }

    /**
     * 检查悬浮窗权限
     * @param promise Promise 回调，返回 true/false
     */
    @ReactMethod
    fun checkPermission(promise: Promise) {
        try {
            // The promise resolves with the current overlay permission as a boolean.
            val hasPermission = PermissionCompat.hasOverlayPermission(reactApplicationContext)
            promise.resolve(hasPermission)
        } catch (e: Exception) {
            promise.reject("CHECK_PERMISSION_FAILED", e.message ?: "检查权限失败", e)
        }
    }

    /**
     * 跳转系统设置申请悬浮窗权限
     */
    @ReactMethod
    fun requestPermission() {
        try {
            // There is no promise, so the caller can learn the outcome only by calling
            // checkPermission later.
            PermissionCompat.openOverlayPermissionSettings(reactApplicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ==================== 配置桥接方法 ====================

    /**
     * 获取入口配置列表
     */
    @ReactMethod
    fun getEntriesConfig(promise: Promise) {
        try {
            val entries = QuickFloatConfig.getEntriesConfig()
            val array = Arguments.createArray()
            // Each entry becomes a map with id and enabled keys, and the list keeps the stored
            // order.
            for (entry in entries) {
                val map = Arguments.createMap()
                map.putString("id", entry.id)
                map.putBoolean("enabled", entry.enabled)
                array.pushMap(map)
            }
            promise.resolve(array)
        } catch (e: Exception) {
            promise.reject("GET_ENTRIES_FAILED", e.message ?: "获取入口配置失败", e)
        }
    }

    /**
     * 设置入口配置列表
     */
    @ReactMethod
    fun setEntriesConfig(entries: ReadableArray, promise: Promise) {
        try {
            val list = mutableListOf<QuickFloatConfig.EntryConfig>()
            for (i in 0 until entries.size()) {
                // Elements that are not maps, or that have no id, are skipped without error. For
                // example, [{id:"a",enabled:true}, null, {enabled:false}] stores a single entry,
                // "a".
                val map = entries.getMap(i) ?: continue
                val id = map.getString("id") ?: continue
                val enabled = map.getBoolean("enabled")
                list.add(QuickFloatConfig.EntryConfig(id, enabled))
            }
            // The new list is stored first and the manager is notified afterwards, so the
            // notification comes after the write.
            QuickFloatConfig.setEntriesConfig(list)
            QuickFloatManager.notifyEntriesChanged(reactApplicationContext)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("SET_ENTRIES_FAILED", e.message ?: "设置入口配置失败", e)
        }
    }

    /**
     * 获取下载类型配置
     */
    @ReactMethod
    fun getDownloadTypeConfig(promise: Promise) {
        try {
            val config = QuickFloatConfig.getDownloadTypeConfig()
            val map = Arguments.createMap()
            map.putBoolean("video", config.video)
            map.putBoolean("images", config.images)
            map.putBoolean("cover", config.cover)
            map.putBoolean("audio", config.audio)
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("GET_DL_TYPE_FAILED", e.message ?: "获取下载类型配置失败", e)
        }
    }

    /**
     * 设置下载类型配置
     */
    @ReactMethod
    fun setDownloadTypeConfig(config: ReadableMap, promise: Promise) {
        try {
            // Missing keys fall back to defaults: video and images true, cover and audio false.
            // For example, {video:false} gives video=false, images=true, cover=false, audio=false.
            val dtConfig = QuickFloatConfig.DownloadTypeConfig(
                video = if (config.hasKey("video")) config.getBoolean("video") else true,
                images = if (config.hasKey("images")) config.getBoolean("images") else true,
                cover = if (config.hasKey("cover")) config.getBoolean("cover") else false,
                audio = if (config.hasKey("audio")) config.getBoolean("audio") else false
            )
            // Unlike the entry and behaviour setters, this one stores the config without notifying
            // QuickFloatManager.
            QuickFloatConfig.setDownloadTypeConfig(dtConfig)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("SET_DL_TYPE_FAILED", e.message ?: "设置下载类型配置失败", e)
        }
    }

    /**
     * 获取行为配置
     */
    @ReactMethod
    fun getBehaviorConfig(promise: Promise) {
        try {
            val config = QuickFloatConfig.getBehaviorConfig()
            val map = Arguments.createMap()
            map.putBoolean("autoDock", config.autoDock)
            map.putBoolean("doneAutoDock", config.doneAutoDock)
            // 防打扰
            map.putBoolean("dndEnabled", config.dndEnabled)
            // Start and end times cross the bridge as separate hour and minute integers.
            map.putInt("dndStartHour", config.dndStartHour)
            map.putInt("dndStartMinute", config.dndStartMinute)
            map.putInt("dndEndHour", config.dndEndHour)
            map.putInt("dndEndMinute", config.dndEndMinute)
            val dndDaysArr = Arguments.createArray()
            // The weekday integers are copied in stored order into a JS array.
            for (day in config.dndWeekdays) dndDaysArr.pushInt(day)
            map.putArray("dndWeekdays", dndDaysArr)
            // 免打扰排除时段
            map.putBoolean("dndExcludeEnabled", config.dndExcludeEnabled)
            map.putInt("dndExcludeStartHour", config.dndExcludeStartHour)
            map.putInt("dndExcludeStartMinute", config.dndExcludeStartMinute)
            map.putInt("dndExcludeEndHour", config.dndExcludeEndHour)
            map.putInt("dndExcludeEndMinute", config.dndExcludeEndMinute)
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("GET_BEHAVIOR_FAILED", e.message ?: "获取行为配置失败", e)
        }
    }

    /**
     * 设置行为配置
     */
    @ReactMethod
    fun setBehaviorConfig(config: ReadableMap, promise: Promise) {
        try {
            // 解析防打扰星期数组（默认周一~周五）
            val dndDaysArr = config.getArray("dndWeekdays")
            // A missing dndWeekdays key and an empty array both leave this list empty, and an
            // empty list is replaced by the weekday default below.
            val dndDays = mutableListOf<Int>()
            if (dndDaysArr != null) {
                for (i in 0 until dndDaysArr.size()) {
                    dndDays.add(dndDaysArr.getInt(i))
                }
            }

            // Any missing key takes its default: autoDock and doneAutoDock true, do-not-disturb
            // off from 10:00 to 18:00 on days 1–5, and the exclusion window off from 12:00 to
            // 14:00. Values that are present are stored without any range check.
            val bConfig = QuickFloatConfig.BehaviorConfig(
                autoDock = if (config.hasKey("autoDock")) config.getBoolean("autoDock") else true,
                doneAutoDock = if (config.hasKey("doneAutoDock")) config.getBoolean("doneAutoDock") else true,
                // 防打扰
                dndEnabled = if (config.hasKey("dndEnabled")) config.getBoolean("dndEnabled") else false,
                dndStartHour = if (config.hasKey("dndStartHour")) config.getInt("dndStartHour") else 10,
                dndStartMinute = if (config.hasKey("dndStartMinute")) config.getInt("dndStartMinute") else 0,
                dndEndHour = if (config.hasKey("dndEndHour")) config.getInt("dndEndHour") else 18,
                dndEndMinute = if (config.hasKey("dndEndMinute")) config.getInt("dndEndMinute") else 0,
                dndWeekdays = if (dndDays.isEmpty()) listOf(1, 2, 3, 4, 5) else dndDays,
                // 免打扰排除时段
                dndExcludeEnabled = if (config.hasKey("dndExcludeEnabled")) config.getBoolean("dndExcludeEnabled") else false,
                dndExcludeStartHour = if (config.hasKey("dndExcludeStartHour")) config.getInt("dndExcludeStartHour") else 12,
                dndExcludeStartMinute = if (config.hasKey("dndExcludeStartMinute")) config.getInt("dndExcludeStartMinute") else 0,
                dndExcludeEndHour = if (config.hasKey("dndExcludeEndHour")) config.getInt("dndExcludeEndHour") else 14,
                dndExcludeEndMinute = if (config.hasKey("dndExcludeEndMinute")) config.getInt("dndExcludeEndMinute") else 0
            )
            QuickFloatConfig.setBehaviorConfig(bConfig)
            // The manager is notified only after the new behaviour config has been stored.
            QuickFloatManager.notifyBehaviorChanged(reactApplicationContext)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("SET_BEHAVIOR_FAILED", e.message ?: "设置行为配置失败", e)
        }
    }

    /**
     * 查询悬浮球临时隐藏状态
     * 直接读 QuickFloatConfig
     */
    @ReactMethod
    fun isTempHidden(promise: Promise) {
        try {
            // An exception here resolves false instead of rejecting.
            promise.resolve(QuickFloatConfig.isTempHidden())
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    /**
     * 设置悬浮球临时隐藏状态
     *
     * 通过 startForegroundService 直接发指令给 Service。
     */
    @ReactMethod
    fun setTempHidden(hidden: Boolean, promise: Promise) {
        try {
            val context = reactApplicationContext
            // The enabled flag is read once and both branches below use that single value.
            val isEnabled = QuickFloatConfig.isEnabled()

            if (hidden) {
                // While the feature is off, a hide request stores nothing, sends no intent and
                // resolves false.
                if (!isEnabled) {
                    // 开关关闭：返回 false
                    promise.resolve(false)
                    return
                }
                // 开关开启：持久化状态 + 发指令隐藏
                QuickFloatConfig.setTempHidden(true)

                val intent = Intent(context, QuickFloatService::class.java).apply {
                    action = "com.dalralia.quickfloat.TEMP_HIDE"
                }
                // The persisted flag is set before the intent is sent, so the stored state already
                // says hidden even if the service has not acted yet.
                context.startForegroundService(intent)
                promise.resolve(true)
            } else {
                // 解除隐藏：无论开关状态如何都清除标记
                QuickFloatConfig.setTempHidden(false)

                // The flag is cleared before this check, so an unhide always resets the stored
                // state. With the feature off it resolves true, unlike the hide path, which
                // resolves false.
                if (!isEnabled) {
                    // 开关关闭：直接返回
                    promise.resolve(true)
                    return
                }

                // 开关开启：发指令给服务，显示悬浮球
                val intent = Intent(context, QuickFloatService::class.java).apply {
                    action = "com.dalralia.quickfloat.RESTORE_TEMP_HIDE"
                }
                // The intent is sent once more if the first send throws. If the second send also
                // throws, the exception reaches the outer catch and the promise is rejected.
                try {
                    context.startForegroundService(intent)
                } catch (e: Exception) {
                    // 失败时重试一次
                    context.startForegroundService(intent)
                }
                promise.resolve(true)
            }
        } catch (e: Exception) {
            promise.reject("SET_TEMP_HIDDEN_FAILED", e.message ?: "操作失败", e)
        }
    }

    /**
     * 获取悬浮球点击待处理的导航目标
     */
    @ReactMethod
    fun getPendingNavigation(promise: Promise) {
        try {
            // If there is no current activity, or it is not a MainActivity, the promise resolves
            // null, as it does when no navigation target is pending.
            val activity = reactApplicationContext.currentActivity as? MainActivity
            val target = activity?.pendingNavigateTo
            promise.resolve(target)
        } catch (e: Exception) {
            promise.reject("GET_PENDING_NAV_FAILED", e.message ?: "获取待处理导航失败", e)
        }
    }

}
