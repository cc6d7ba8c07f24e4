package com.dalralia.quickfloat.api

import com.dalralia.quickfloat.utils.TokenHelper

/**
 * 素材解析接口常量
 */
object ApiConstants {

    /** 解析服务地址：系统属性 quickfloat.api.base 可改写（测试指向本机的服务） */
    @JvmStatic
    var baseUrl: String = System.getProperty("quickfloat.api.base") ?: "http://127.0.0.1:8790"

    /** 单条链接解析 */
    const val PATH_PARSE_SINGLE = "/api/source/parse_single"

    /** 请求头中携带 token 的字段 */
    const val HEADER_TOKEN = "token"

    /** 请求体/响应体的 XXTEA 密钥 */
    const val CRYPTO_KEY = "dalralia_qf_2024"

    /** 响应码 */
    const val CODE_OK = 0
    const val CODE_NEED_LOGIN = 401
    const val CODE_CREDITS_NOT_ENOUGH = 402
    const val CODE_NEED_VIP = 403

    val isLoggedIn: Boolean
        get() = TokenHelper.isLoggedIn()
}
