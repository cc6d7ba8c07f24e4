/*
 * Builds download file names: a temporary name used while the file is written, then a final name
 * chosen by a rule. Both names end with a millisecond clock value, a caller-supplied uid and the
 * extension, so one uid can tie a temporary file to its final name. Rules are stored as lowercase
 * strings through parseRule and ruleToRaw. Whenever a rule produces nothing usable, the name part
 * falls back to a yyyyMMddHHmmss timestamp.
 */
package com.dalralia.quickfloat.download

import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * 文件名规则引擎。
 *
 * 规则：
 *  - **ORIGINAL**：取原始下载名前 10 字符（剔除非 [\u4e00-\u9fff a-zA-Z0-9_-]）+ 毫秒 + 6 位 uid
 *  - **MD5**：完成后对文件整体算 md5 写入文件名
 *  - **TIME**：yyyyMMddHHmmss + 毫秒 + 6 位 uid
 *  - **兜底**：任何规则结果为空 → 统一回归 TIME
 *
 * 临时名：`tmp_yyyyMMddHHmmss_<毫秒>_<6 uid>.<ext>`（下载期间使用）
 * final 名：按规则生成 `<imageName>_<毫秒>_<6 uid>.<ext>`；ORIGINAL 时 imageName 为 oriTitle 取前 10 字符后 sanitize
 */
object QuickFloatFileNamer {

    enum class Rule { ORIGINAL, MD5, TIME }

    private const val RAW_ORIGINAL = "original"
    private const val RAW_MD5 = "md5"
    private const val RAW_TIME = "time"

    private val SANITIZE_REGEX =
        Regex("[^\\u4e00-\\u9fffa-zA-Z0-9_-]")

    private val UID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789"

    /**
     * A null value, an unknown value or a differently cased one such as "MD5" maps to ORIGINAL.
     */
    fun parseRule(raw: String?): Rule = when (raw) {
        "md5" -> Rule.MD5
        "time" -> Rule.TIME
        else -> Rule.ORIGINAL
    }

    fun ruleToRaw(rule: Rule): String = when (rule) {
        Rule.ORIGINAL -> RAW_ORIGINAL
        Rule.MD5 -> RAW_MD5
        Rule.TIME -> RAW_TIME
    }

    /** 6 位小写字母数字随机 */
    fun randomUid(): String {
        // The six characters are drawn independently from 36, giving 36^6 (about 2.18 billion)
        // possible values, with no check against repeats.
        return ( 1..6 )
            .map { UID_CHARS.random(Random.Default) }
            .joinToString("")
    }

    /** 临时名：tmp_yyyyMMddHHmmss_<毫秒>_<uid>.<ext> */
    fun buildTempFileName(extension: String, uid: String): String {
        // The timestamp and the millisecond value come from two separate clock reads, so they can
        // differ slightly.
        val ts = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        val ms = System.currentTimeMillis()
        return "tmp_${ts}_${ms}_${uid}.${extension}"
    }

    /**
     * final 名：按规则生成。
     * @param oriTitle 原始资源名；用于 ORIGINAL 规则
     * @param extension 扩展名（不带点）
     * @param uid 6 位 uid
     * @param downloadedFile 已下载到临时路径的文件（用于 MD5 规则算 md5）；MD5 之外的规则可传 null
     */
    fun buildFinalFileName(
        rule: Rule,
        oriTitle: String?,
        extension: String,
        uid: String,
        downloadedFile: File?,
    ): String {
        val imageName = when (rule) {
            // Truncation happens before sanitizing, so removed characters shorten the result:
            // "a.b.c.d.e.f" keeps "a.b.c.d.e." and becomes "abcde".
            Rule.ORIGINAL -> sanitize((oriTitle ?: "").take(10))
            Rule.TIME -> SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
            Rule.MD5 -> {
                // A null or missing file falls back here, and a read failure falls back inside
                // computeMd5.
                val md5 = downloadedFile?.takeIf { it.exists() }?.let { computeMd5(it) }
                md5 ?: fallbackTime()
            }
        }
        val ms = System.currentTimeMillis()
        return "${imageName}_${ms}_${uid}.${extension}"
    }

    /** 仅保留中文 / 字母 / 数字 / 下划线 / 横线；其他字符剔除；兜底为 TIME */
    fun sanitize(raw: String): String {
        val cleaned = raw.replace(SANITIZE_REGEX, "")
        // An empty result, such as from a null title or "...", becomes a timestamp.
        if (cleaned.isEmpty()) return fallbackTime()
        return cleaned
    }

    private fun fallbackTime(): String =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    private fun computeMd5(file: File): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { stream ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = stream.read(buf)
                    if (n <= 0) break
                    digest.update(buf, 0, n)
                }
            }
            // Each byte becomes two lowercase hex digits, giving 32 characters.
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (_: Exception) {
            // Any read or digest error returns a timestamp in place of the hash.
            fallbackTime()
        }
    }
}
