/*
 * Copies a local file into shared media storage so gallery or music apps can see it. saveToGallery
 * derives a MediaType from the file suffix and branches on the SDK level. From Android 10 the file
 * is streamed into a new MediaStore entry in the collection for that type; earlier versions copy
 * it into the public DCIM/Camera folder and broadcast a media-scan request. Failures in either
 * path are caught and logged in saveToGallery, so callers get no result or error back.
 */
package com.dalralia.quickfloat.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File

/**
 * MediaStore Helper
 *
 * 将下载/生成的媒体文件保存到系统相册（DCIM/Camera；Android 10 起音频存入 Music）。
 * 兼容：
 * - Android 10(Q)+：Scoped Storage，使用 MediaStore
 * - Android 9 及以下：写入 Environment.DIRECTORY_DCIM/Camera + MediaScanner 通知
 */
object MediaStoreHelper {

    private const val TAG = "MediaStoreHelper"

    /** 相册子目录 */
    private const val ALBUM_NAME = "Camera"

    /**
     * Selects the MediaStore collection and, from Android 10, the relative folder.
     */
    enum class MediaType {
        VIDEO,
        IMAGE,
        AUDIO
    }

    /**
     * 将文件保存到相册
     * @param context Context
     * @param fileUri 文件 URI（必须是 file://）
     */
    fun saveToGallery(context: Context, fileUri: Uri) {
        try {
            val path = fileUri.path ?: return
            // The type picks the collection and the MIME guess the type stored with it. A ".mp3"
            // file is AUDIO, so it goes to the audio collection with "audio/mpeg".
            val mediaType = guessMediaType(path)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToGalleryQ(context, fileUri, mediaType)
            } else {
                saveToGalleryLegacy(context, fileUri, mediaType)
            }
        } catch (e: Exception) {
            Log.e(TAG, "保存失败", e)
        }
    }

    /**
     * 根据文件后缀判断 MediaType（用于选择相册集合）
     * 非图片、音频后缀一律按视频处理。
     */
    private fun guessMediaType(path: String): MediaType {
        val lower = path.lowercase()
        // Anything not matching the image or audio suffixes, such as .mov or a name without an
        // extension, counts as VIDEO. guessMimeType uses the same suffix lists, so the two agree:
        // clip.MOV becomes VIDEO with video/mp4.
        return when {
            lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") ||
                lower.endsWith(".webp") || lower.endsWith(".gif") -> MediaType.IMAGE
            lower.endsWith(".mp3") || lower.endsWith(".m4a") -> MediaType.AUDIO
            else -> MediaType.VIDEO
        }
    }

    private fun guessMimeType(path: String): String {
        val lower = path.lowercase()
        return when {
            lower.endsWith(".jpg") || lower.endsWith(".jpeg") -> "image/jpeg"
            lower.endsWith(".png") -> "image/png"
            lower.endsWith(".webp") -> "image/webp"
            lower.endsWith(".gif") -> "image/gif"
            lower.endsWith(".mp3") -> "audio/mpeg"
            lower.endsWith(".m4a") -> "audio/mp4"
            else -> "video/mp4" // 默认按视频
        }
    }

    /**
     * RELATIVE_PATH places the entry under DCIM/Camera (audio, which MediaStore keeps out of DCIM,
     * under Music) through MediaStore, so no direct file path into shared storage is needed.
     */
    private fun saveToGalleryQ(context: Context, fileUri: Uri, mediaType: MediaType) {
        val path = fileUri.path ?: return
        val sourceFile = File(path)
        if (!sourceFile.exists()) {
            Log.w(TAG, "文件不存在: ${sourceFile.absolutePath}")
            return
        }

        val displayName = sourceFile.name
        val mimeType = guessMimeType(displayName)
        val relativePath = if (mediaType == MediaType.AUDIO) {
            Environment.DIRECTORY_MUSIC
        } else {
            "${Environment.DIRECTORY_DCIM}/$ALBUM_NAME"
        }

        val collection = if (mediaType == MediaType.IMAGE) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else if (mediaType == MediaType.AUDIO) {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        }

        // insert only creates the entry and returns a uri for it; the file bytes are written
        // afterwards through openOutputStream on that uri.
        val uri = context.contentResolver.insert(collection, values)
        if (uri == null) {
            Log.e(TAG, "MediaStore insert 返回 null")
            return
        }

        // If openOutputStream yields null, the copy is skipped and the log below still runs. use
        // closes both streams even when copyTo throws.
        context.contentResolver.openOutputStream(uri)?.use { output ->
            sourceFile.inputStream().use { input ->
                input.copyTo(output)
            }
        }

        Log.d(TAG, "已保存到 $relativePath: ${sourceFile.name}, type=$mediaType, mime=$mimeType")
    }

    private fun saveToGalleryLegacy(context: Context, fileUri: Uri, mediaType: MediaType) {
        val path = fileUri.path ?: return
        val sourceFile = File(path)
        if (!sourceFile.exists()) return

        // Every type, audio included, lands in DCIM/Camera on this path; mkdirs also creates any
        // missing parent folders.
        val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ALBUM_NAME)
        if (!directory.exists()) {
            directory.mkdirs()
        }

        val destFile = File(directory, sourceFile.name)
        // overwrite = true replaces an existing file of the same name, so saving photo.jpg twice
        // leaves one copy.
        sourceFile.copyTo(destFile, overwrite = true)

        // 通知媒体扫描器
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // The scan broadcast asks the media scanner to index the new file so it appears in gallery
        // apps.
        scanIntent.data = Uri.fromFile(destFile)
        context.sendBroadcast(scanIntent)

        Log.d(TAG, "已保存到 DCIM/$ALBUM_NAME(legacy): ${destFile.absolutePath}")
    }
}
