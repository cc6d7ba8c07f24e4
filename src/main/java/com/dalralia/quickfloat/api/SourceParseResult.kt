package com.dalralia.quickfloat.api

/**
 * 素材解析结果
 */
data class SourceParseResult(
    val success: Boolean,
    val message: String,
    val text: String? = null,
    val videos: List<VideoInfo> = emptyList(),
    val images: List<ImageInfo> = emptyList(),
    val failType: FailType = FailType.NONE
) {
    data class VideoInfo(val url: String, val cover: String?)

    data class ImageInfo(val url: String)

    enum class FailType { NONE, NEED_LOGIN, CREDITS_NOT_ENOUGH, NEED_VIP, PARSE_FAILED }
}
