/*
 * Keeps one auth token string in a private SharedPreferences file. init or setToken must run first
 * to store the application context. Until then getToken returns null, clearToken does nothing and
 * isLoggedIn reports false, since all three read appContext. Writes use apply, so they reach
 * memory at once and disk in the background.
 */
package com.dalralia.quickfloat.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * Token 辅助工具类
 *
 * 存储策略：
 * - 使用独立的 SharedPreferences 文件：quickfloat_auth
 * - 只存储 token 字符串
 */
object TokenHelper {

    private const val TAG = "TokenHelper"
    private const val PREFS_QUICKFLOAT_AUTH = "quickfloat_auth"
    private const val KEY_TOKEN = "token"

    /**
     * Holds the application context, never an activity, so keeping it in this object does not keep
     * a screen alive.
     */
    private var appContext: Context? = null

    /**
     * 获取 quickfloat_auth SharedPreferences
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(
            PREFS_QUICKFLOAT_AUTH,
            Context.MODE_PRIVATE
        )
    }

    /**
     * 初始化 TokenHelper
     * 保存应用上下文并触发 SharedPreferences 初始化
     */
    fun init(context: Context) {
        try {
            appContext = context.applicationContext
            getPrefs(context)
            Log.d(TAG, "quickfloat_auth SharedPreferences 初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "SharedPreferences 初始化失败", e)
        }
    }

    /**
     * 设置 token，token 为空或空白时清除已保存的 token
     *
     * @param context 应用上下文
     * @param token token 字符串
     */
    fun setToken(context: Context, token: String?) {
        try {
            appContext = context.applicationContext
            val prefs = getPrefs(context)

            // Null, empty or whitespace-only tokens remove the key instead of being stored, so a
            // stored token is never blank.
            if (!token.isNullOrBlank()) {
                // 直接写入 token
                prefs.edit()
                    .putString(KEY_TOKEN, token)
                    .apply()
            } else {
                prefs.edit()
                    .remove(KEY_TOKEN)
                    .apply()
            }

            Log.d(TAG, "已同步 token 到 quickfloat_auth SharedPreferences")
        } catch (e: Exception) {
            Log.e(TAG, "setToken 失败", e)
        }
    }

    /**
     * 获取当前保存的 token
     * @return token 字符串，如果不存在则返回 null
     * 存储在 quickfloat_auth SharedPreferences
     */
    fun getToken(): String? {
        return try {
            // Without a prior init or setToken, appContext is null and this yields null without
            // touching storage.
            val token = appContext?.let { context ->
                getPrefs(context).getString(KEY_TOKEN, null)
            }
            // Only whether a token exists is logged, never the token itself.
            Log.d(TAG, "获取 token: ${if (token.isNullOrEmpty()) "无" else "***"}")
            token
        } catch (e: Exception) {
            Log.e(TAG, "获取 token 失败", e)
            null
        }
    }

    /**
     * 清除 token
     */
    fun clearToken() {
        try {
            appContext?.let { context ->
                getPrefs(context).edit()
                    .remove(KEY_TOKEN)
                    .apply()
            }
            Log.d(TAG, "token 已清除")
        } catch (e: Exception) {
            Log.e(TAG, "清除 token 失败", e)
        }
    }

    /**
     * 检查是否已登录
     * @return true 如果有有效的 token
     */
    fun isLoggedIn(): Boolean {
        val token = getToken()
        // True only when a non-empty token is stored; the token's validity is not checked.
        return !token.isNullOrEmpty()
    }
}
