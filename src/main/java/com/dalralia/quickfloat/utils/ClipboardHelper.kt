/*
 * Reads, writes and clears the system clipboard, and pulls a link out of pasted text.
 * extractUrlFromClipboard reads the first clip item through getClipboardText and hands it to
 * extractUrl. extractUrl tries the narrow short-link regex first, then the general URL regex,
 * preferring any match on a listed short-link host. The chosen link goes through cleanUrl, which
 * strips trailing CJK text and punctuation. Every clipboard call catches its own exceptions, logs
 * them, and returns null or does nothing.
 */
package com.dalralia.quickfloat.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.Log
import java.util.regex.Pattern

/**
 * 剪贴板辅助工具
 * 提供快速访问和解析剪贴板内容的方法
 */
object ClipboardHelper {

    private const val TAG = "ClipboardHelper"

    // URL 正则表达式模式
    private val URL_PATTERN = Pattern.compile(
        "(https?://[^\\s\\u00A0\\u3000]+)",  // 排除空格、不间断空格、全角空格
        Pattern.CASE_INSENSITIVE
    )

    // 短链接模式
    private val SHORT_LINK_PATTERN = Pattern.compile(
        "(https?://[a-zA-Z0-9]+\\.(?:douyin|kuaishou|xhslink|b23|weibo|t)\\.(?:com|tv)/[a-zA-Z0-9/]+)",
        Pattern.CASE_INSENSITIVE
    )

    // 短链接平台 URL 模式
    private val SHORT_URL_PATTERNS = listOf(
        "v.douyin.com",
        "v.kuaishou.com",
        "xhslink.com",
        "b23.tv",
        "weibo.com",
        "t.cn"
    )

    /**
     * 获取剪贴板纯文本内容
     * @param context 应用上下文
     * @return 剪贴板中的纯文本，如果没有则返回 null
     */
    fun getClipboardText(context: Context): String? {
        // Only the first clip item is read, and an item without text yields null through
        // item.text. SecurityException is caught apart from other errors, because the platform can
        // refuse clipboard reads to an app that is not in the foreground.
        return try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard == null) {
                Log.e(TAG, "无法获取 ClipboardManager")
                return null
            }

            // 检查剪贴板是否有内容
            if (!clipboard.hasPrimaryClip()) {
                Log.d(TAG, "剪贴板为空")
                return null
            }

            val clipData = clipboard.primaryClip
            Log.d(TAG, "clipData: $clipData, itemCount: ${clipData?.itemCount}")

            if (clipData != null && clipData.itemCount > 0) {
                val item = clipData.getItemAt(0)
                val text = item?.text?.toString()
                Log.d(TAG, "剪贴板内容: ${text?.take(100)}")
                text
            } else {
                Log.d(TAG, "剪贴板没有文本内容")
                null
            }
        } catch (e: SecurityException) {
            // Android 10+ 禁止后台访问剪贴板
            Log.e(TAG, "读取剪贴板权限被拒绝 (Android 10+ 限制)", e)
            null
        } catch (e: Exception) {
            Log.e(TAG, "读取剪贴板异常", e)
            null
        }
    }


    /**
     * 从剪贴板提取 URL
     * @param context 应用上下文
     * @return 提取到的 URL，如果没有则返回 null
     */
    fun extractUrlFromClipboard(context: Context): String? {
        val text = getClipboardText(context)
        return if (!text.isNullOrEmpty()) {
            val url = extractUrl(text)
            Log.d(TAG, "提取到的 URL: $url")
            url
        } else {
            Log.d(TAG, "剪贴板文本为空")
            null
        }
    }

    /**
     * 从文本中提取 URL
     * @param text 待提取的文本
     * @return 提取到的 URL（优先短链接平台），未找到则返回 null
     */
    fun extractUrl(text: String): String? {
        Log.d(TAG, "尝试从文本提取 URL, 长度: ${text.length}")
        Log.d(TAG, "文本内容: ${text.take(300)}")

        // 首先尝试匹配短链接
        val shortMatcher = SHORT_LINK_PATTERN.matcher(text)
        if (shortMatcher.find()) {
            val shortUrl = shortMatcher.group(1)
            Log.d(TAG, "短链接正则匹配到: $shortUrl")
            if (!shortUrl.isNullOrEmpty()) {
                return cleanUrl(shortUrl)
            }
        }

        // 然后尝试通用正则匹配
        val matcher = URL_PATTERN.matcher(text)

        val urls = mutableListOf<String>()
        // Collects every match in text order. The general regex only stops at whitespace,
        // including non-breaking and ideographic spaces, so text glued on without a space stays in
        // the match until cleanUrl runs.
        while (matcher.find()) {
            val url = matcher.group(1)
            if (!url.isNullOrEmpty()) {
                urls.add(url)
                Log.d(TAG, "通用正则匹配到: $url")
            }
        }

        Log.d(TAG, "正则共匹配到 ${urls.size} 个 URL")

        return if (urls.isNotEmpty()) {
            // 优先返回短链接平台的 URL
            for (url in urls) {
                for (pattern in SHORT_URL_PATTERNS) {
                    if (url.contains(pattern)) {
                        Log.d(TAG, "找到短链接平台 URL: $url")
                        return cleanUrl(url)
                    }
                }
            }
            // 否则返回第一个 URL
            val cleaned = cleanUrl(urls.first())
            Log.d(TAG, "返回第一个 URL: $cleaned")
            cleaned
        } else {
            Log.w(TAG, "未匹配到任何 URL")
            null
        }
    }

    /**
     * 清理 URL（去除尾部标点符号等）
     */
    private fun cleanUrl(url: String): String {
        // 去除尾部可能的中文字符及夹杂其中的全角标点
        var cleaned = Pattern.compile("[\\u4e00-\\u9fa5\\u3000-\\u303f\\uff00-\\uffef]+$").matcher(url).replaceAll("")

        // 去除尾部的标点符号
        cleaned = cleaned.trimEnd('/', ' ', '\n', '\r', '\t', '。', '，', '！', '？')

        Log.d(TAG, "清理后的 URL: $cleaned")
        return cleaned
    }

    /**
     * 清空剪贴板
     * @param context 应用上下文
     */
    fun clearClipboard(context: Context) {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard == null) return

            // clearPrimaryClip exists only from API 28; older versions overwrite the clip with an
            // empty plain-text entry instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip()
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
            }
            Log.d(TAG, "已清空剪贴板")
        } catch (e: Exception) {
            Log.e(TAG, "清空剪贴板失败", e)
        }
    }

    /**
     * 复制文本到剪贴板
     * @param context 应用上下文
     * @param text 待复制的文本
     * @param label 标签（可选）
     */
    fun copyToClipboard(context: Context, text: String, label: String = "QuickFloat") {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard == null) return

            // The label only describes the clip and defaults to QuickFloat.
            val clip = ClipData.newPlainText(label, text)
            clipboard.setPrimaryClip(clip)
            Log.d(TAG, "已复制到剪贴板: ${text.take(50)}...")
        } catch (e: Exception) {
            Log.e(TAG, "复制到剪贴板失败", e)
        }
    }
}
