/* Stand-in for the app's source parse server (not available): a local HTTP server that parses the shared page itself. */
package com.dalralia.quickfloat.stub

import com.dalralia.quickfloat.api.ApiConstants
import com.dalralia.quickfloat.crypto.XXTEACrypto
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.Base64

/**
 * Answers POST [ApiConstants.PATH_PARSE_SINGLE] on 127.0.0.1 in the form SourceParseApi sends: it
 * follows the link, reads the page it reaches and returns the video, cover and image addresses
 * found there. No token gives NEED_LOGIN, a page with no media PARSE_FAILED.
 */
class SourceParseServer {
    private var server: HttpServer? = null

    /** Starts on a free port and returns the base address for [ApiConstants.baseUrl]. */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext(ApiConstants.PATH_PARSE_SINGLE) { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
            val request = JSONObject(String(XXTEACrypto.decrypt(Base64.getDecoder().decode(body.trim()), ApiConstants.CRYPTO_KEY)!!))
            if (exchange.requestHeaders.getFirst(ApiConstants.HEADER_TOKEN).isNullOrBlank()) {
                answer(ApiConstants.CODE_NEED_LOGIN, "请先登录")
            } else {
                parse(request.getString("url"))
            }
        } catch (e: Exception) {
            answer(500, "解析失败：${e.message}")
        }
        val bytes = Base64.getEncoder().encode(XXTEACrypto.encrypt(reply.toString().toByteArray(), ApiConstants.CRYPTO_KEY))
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(code: Int, msg: String, data: JSONObject? = null) =
        JSONObject().put("code", code).put("msg", msg).apply { if (data != null) put("data", data) }

    private fun parse(link: String): JSONObject {
        // Redirects are followed by hand, so short links may also switch between http and https.
        var page = URL(link)
        var conn: HttpURLConnection
        var hops = 0
        while (true) {
            conn = page.openConnection() as HttpURLConnection
            conn.instanceFollowRedirects = false
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) Mobile")
            val location = conn.getHeaderField("Location")
            if (conn.responseCode !in 300..399 || location == null || ++hops > 8) break
            conn.disconnect()
            page = URL(page, location)
        }
        if (conn.responseCode != HttpURLConnection.HTTP_OK) return answer(500, "链接打开失败：HTTP ${conn.responseCode}")
        val html = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }

        var title: String? = TITLE.find(html)?.groupValues?.get(1)?.trim()
        var pageCover: String? = null
        val videos = LinkedHashMap<String, String?>()
        val images = LinkedHashSet<String>()
        var poster: String? = null
        for (tag in TAG.findAll(html)) {
            val attrs = ATTR.findAll(tag.value).associate {
                it.groupValues[1].lowercase() to unescape(it.groupValues[3].ifEmpty { it.groupValues[4] })
            }
            fun abs(key: String) = attrs[key]?.takeIf { it.isNotBlank() }?.let { URL(page, it).toString() }
            when (tag.groupValues[1].lowercase()) {
                "video" -> {
                    poster = abs("poster")
                    abs("src")?.let { videos[it] = poster }
                }
                "source" -> abs("src")?.takeIf { attrs["type"]?.startsWith("video") != false }?.let { videos[it] = poster }
                "img" -> abs("src")?.let { images.add(it) }
                "meta" -> when (attrs["property"] ?: attrs["name"]) {
                    "og:video", "og:video:url" -> abs("content")?.let { videos.putIfAbsent(it, null) }
                    "og:image" -> pageCover = abs("content")
                    "og:title" -> title = attrs["content"]
                }
            }
        }
        if (videos.isEmpty() && images.isEmpty()) return answer(500, "未在链接页面中找到视频或图片")

        val videoArray = JSONArray()
        for ((url, cover) in videos) {
            videoArray.put(JSONObject().put("url", url).put("cover", cover ?: pageCover ?: ""))
        }
        val coverUrls = videos.values.toSet() + pageCover
        val imageArray = JSONArray()
        images.filter { it !in coverUrls }.forEach { imageArray.put(JSONObject().put("url", it)) }
        val data = JSONObject().put("text", title ?: "").put("videos", videoArray).put("images", imageArray)
        return answer(ApiConstants.CODE_OK, "解析成功", data)
    }

    private fun unescape(s: String) =
        s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")

    private companion object {
        val TITLE = Regex("<title[^>]*>([^<]*)</title>", RegexOption.IGNORE_CASE)
        val TAG = Regex("<(video|source|img|meta)\\b[^>]*>", RegexOption.IGNORE_CASE)
        val ATTR = Regex("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')")
    }
}
