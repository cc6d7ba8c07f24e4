package com.dalralia.quickfloat.api

import android.util.Base64
import com.dalralia.quickfloat.crypto.XXTEACrypto
import com.dalralia.quickfloat.utils.TokenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * 素材解析接口
 *
 * 请求体与响应体均为 JSON 经 XXTEA 加密后的 Base64 文本：
 * 请求 {"url"}；响应 {"code", "msg", "data": {"text", "videos": [{"url", "cover"}], "images": [{"url"}]}}
 */
object SourceParseApi {

    /** 解析单条分享链接；网络异常时抛出 */
    suspend fun parseSingle(url: String): SourceParseResult = withContext(Dispatchers.IO) {
        val body = JSONObject().put("url", url).toString()
        val conn = URL(ApiConstants.baseUrl + ApiConstants.PATH_PARSE_SINGLE).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
            TokenHelper.getToken()?.let { conn.setRequestProperty(ApiConstants.HEADER_TOKEN, it) }
            conn.outputStream.use { it.write(encrypt(body).toByteArray()) }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
            val plain = decrypt(conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
                ?: throw IOException("响应解密失败")
            toResult(JSONObject(plain))
        } finally {
            conn.disconnect()
        }
    }

    private fun toResult(json: JSONObject): SourceParseResult {
        val code = json.optInt("code", -1)
        val msg = json.optString("msg")
        val failType = when (code) {
            ApiConstants.CODE_OK -> SourceParseResult.FailType.NONE
            ApiConstants.CODE_NEED_LOGIN -> SourceParseResult.FailType.NEED_LOGIN
            ApiConstants.CODE_CREDITS_NOT_ENOUGH -> SourceParseResult.FailType.CREDITS_NOT_ENOUGH
            ApiConstants.CODE_NEED_VIP -> SourceParseResult.FailType.NEED_VIP
            else -> SourceParseResult.FailType.PARSE_FAILED
        }
        if (failType != SourceParseResult.FailType.NONE) {
            return SourceParseResult(false, msg.ifEmpty { "解析失败" }, failType = failType)
        }
        val data = json.optJSONObject("data") ?: JSONObject()
        val videos = data.optJSONArray("videos")
        val images = data.optJSONArray("images")
        return SourceParseResult(
            success = true,
            message = msg,
            text = data.optString("text").ifEmpty { null },
            videos = (0 until (videos?.length() ?: 0)).map {
                val v = videos!!.getJSONObject(it)
                SourceParseResult.VideoInfo(v.getString("url"), v.optString("cover").ifEmpty { null })
            },
            images = (0 until (images?.length() ?: 0)).map {
                SourceParseResult.ImageInfo(images!!.getJSONObject(it).getString("url"))
            }
        )
    }

    private fun encrypt(text: String): String =
        Base64.encodeToString(XXTEACrypto.encrypt(text.toByteArray(), ApiConstants.CRYPTO_KEY), Base64.NO_WRAP)

    private fun decrypt(text: String): String? =
        XXTEACrypto.decrypt(Base64.decode(text.trim(), Base64.NO_WRAP), ApiConstants.CRYPTO_KEY)?.toString(Charsets.UTF_8)
}
