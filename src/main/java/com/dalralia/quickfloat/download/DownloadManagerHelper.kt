/*
 * Runs downloads through the system DownloadManager into Downloads/QuickFloat and moves each
 * finished file into the gallery. downloadFile enqueues a request and records its id in
 * activeDownloads. The first download also registers a completion receiver and starts a
 * main-thread progress poll. On each completion broadcast, the id is removed and the final status
 * is queried. A successful file is handed to MediaStoreHelper.saveToGallery, then deleted, and the
 * listener is told the outcome. When the set becomes empty, the receiver and the poll are torn
 * down, and a later download sets both up again. cleanup performs the same teardown
 * unconditionally.
 */
package com.dalralia.quickfloat.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dalralia.quickfloat.utils.MediaStoreHelper
import java.io.File

/**
 * DownloadManager 下载辅助类
 *
 * 职责：
 * - 统一管理 DownloadManager 的下载请求
 * - 处理下载进度查询和通知
 * - 监听下载完成事件并保存到系统相册
 * - 管理下载生命周期
 */
class DownloadManagerHelper(
    private val context: Context,
    private val listener: DownloadListener? = null
) {
    
    /**
     * 下载事件监听器
     */
    interface DownloadListener {
        fun onDownloadStarted(downloadId: Long)
        fun onProgressUpdate(downloadId: Long, progress: Int)
        fun onDownloadComplete(downloadId: Long, success: Boolean)
    }
    /**
     * Stays null when the service is missing or its lookup throws; every method that needs it
     * checks for null first.
     */
    private val downloadManager: DownloadManager? = try {
        context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
    } catch (e: Exception) {
        Log.e("DownloadHelper", "获取 DownloadManager 失败（该设备可能不支持）", e)
        null
    }
    
    /**
     * Bound to the main looper, so progress callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null exactly while a poll loop is scheduled; startProgressPolling uses it to avoid
     * running two loops.
     */
    private var progressRunnable: Runnable? = null
    
    // 活动下载管理
    private val activeDownloads = mutableSetOf<Long>()
    /**
     * Non-null while registered; this guards against double registration and double
     * unregistration.
     */
    private var downloadCompleteReceiver: BroadcastReceiver? = null
    
    /**
     * 获取当前活动下载数量
     */
    fun getDownloadCount(): Int = activeDownloads.size
    
    /**
     * 检查 DownloadManager 是否可用
     */
    fun isAvailable(): Boolean = downloadManager != null
    
    /**
     * 下载文件
     * 
     * @param url 下载链接
     * @param fileName 文件名（会自动清理特殊字符）
     * @return 下载ID（如果 DownloadManager 不可用返回 -1）
     */
    fun downloadFile(url: String, fileName: String): Long {
        // Callers get -1 instead of an exception when no DownloadManager exists.
        if (downloadManager == null) {
            Log.e("DownloadHelper", "DownloadManager 不可用，无法下载")
            return -1L
        }
        
        return try {
            val safeFileName = sanitizeFileName(fileName)
            
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setTitle("下载中: $safeFileName")
                setDescription("正在保存到相册...")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                
                // 设置下载目标路径到 Downloads/QuickFloat/
                val publicDownloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                // The name has already been sanitized, so it cannot add subdirectories under
                // QuickFloat.
                val targetFile = File(publicDownloadsDir, "QuickFloat/$safeFileName")
                
                // 确保目录存在
                targetFile.parentFile?.mkdirs()
                
                setDestinationUri(Uri.fromFile(targetFile))
                
                // 设置网络类型
                setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI or
                    DownloadManager.Request.NETWORK_MOBILE
                )
                // Mobile data is allowed, but not while roaming.
                setAllowedOverRoaming(false)
            }
            
            val downloadId = downloadManager.enqueue(request)
            // The id is recorded before the receiver is registered, so a completion broadcast is
            // never ignored for lack of an entry.
            activeDownloads.add(downloadId)
            listener?.onDownloadStarted(downloadId)
            
            // 注册下载完成监听器
            registerDownloadCompleteReceiver()
            
            // 开始轮询进度
            startProgressPolling()
            
            downloadId
        } catch (e: Exception) {
            // Any failure while building or enqueuing the request is reported as -1.
            Log.e("DownloadHelper", "发起下载失败", e)
            -1L
        }
    }
    
    /**
     * 开始轮询下载进度
     */
    private fun startProgressPolling() {
        // 如果已有轮询在运行，不要重复启动
        if (progressRunnable != null) return
        
        // Each tick iterates over a copy of the id set, so a completion that removes an id cannot
        // disturb the iteration.
        progressRunnable = object : Runnable {
            override fun run() {
                // The loop stops itself once no downloads remain; this covers cleanup or
                // completion happening between ticks.
                if (activeDownloads.isEmpty()) {
                    stopProgressPolling()
                    return
                }
                
                // 遍历所有活动下载，查询进度
                activeDownloads.toList().forEach { downloadId ->
                    val progress = queryProgress(downloadId)
                    // Negative values mark downloads that have finished, failed or cannot be read;
                    // no progress is reported for them.
                    if (progress >= 0) {
                        listener?.onProgressUpdate(downloadId, progress)
                    }
                }
                
                // 每200ms刷新一次
                handler.postDelayed(this, 200)
            }
        }
        
        // The first poll runs as soon as the main thread is free, not after a 200 ms delay.
        handler.post(progressRunnable!!)
    }
    
    /**
     * 停止轮询下载进度
     */
    private fun stopProgressPolling() {
        // Removing the pending callback and clearing the field lets the next download start a
        // fresh loop.
        progressRunnable?.let {
            handler.removeCallbacks(it)
        }
        progressRunnable = null
    }
    
    /**
     * 查询下载进度
     * 
     * @return 0-100 表示进度百分比，-1 表示无法获取
     */
    private fun queryProgress(downloadId: Long): Int {
        val manager = downloadManager ?: return -1
        val query = DownloadManager.Query().setFilterById(downloadId)
        var cursor: Cursor? = null
        
        return try {
            cursor = manager.query(query)
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                
                // Pending downloads also report progress, usually 0 because nothing has been
                // received yet.
                if (status == DownloadManager.STATUS_RUNNING || 
                    status == DownloadManager.STATUS_PENDING) {
                    val bytesDownloaded = cursor.getLong(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                    )
                    val bytesTotal = cursor.getLong(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                    )
                    
                    // The total can be unknown (zero or negative) before the server reports a
                    // size, so 0 is shown. Otherwise the Long product is divided, for example
                    // 2,500,000 × 100 / 10,000,000 = 25.
                    if (bytesTotal > 0) {
                        (bytesDownloaded * 100 / bytesTotal).toInt()
                    } else {
                        0
                    }
                } else {
                    -1 // 下载已结束或失败
                }
            } else {
                -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor?.close()
        }
    }
    
    /**
     * 注册下载完成广播接收器
     */
    private fun registerDownloadCompleteReceiver() {
        if (downloadCompleteReceiver != null) return
        
        try {
            downloadCompleteReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) {
                    try {
                        val receivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                        // Broadcasts for ids this helper did not enqueue, or ids it has already
                        // handled, are ignored.
                        if (receivedId in activeDownloads) {
                            handleDownloadComplete(receivedId)
                        }
                    } catch (e: Exception) {
                        Log.e("DownloadHelper", "onReceive error", e)
                    }
                }
            }
            
            // 下载完成广播由系统下载服务发出，需要导出
            // (ContextCompat.registerReceiver needs androidx.core 1.9, whose resources aapt 1 cannot build)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the registration must carry an explicit export flag.
                context.registerReceiver(
                    downloadCompleteReceiver,
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                context.registerReceiver(downloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            }
        } catch (e: Exception) {
            Log.e("DownloadHelper", "注册广播接收器失败", e)
        }
    }
    
    /**
     * 处理下载完成
     */
    private fun handleDownloadComplete(downloadId: Long) {
        // The id is removed first, so a repeated broadcast for it fails the check in onReceive.
        activeDownloads.remove(downloadId)
        val manager = downloadManager
        
        var success = false
        
        // Without a manager the status cannot be read, so the download is reported as failed.
        if (manager == null) {
            listener?.onDownloadComplete(downloadId, false)
            return
        }
        
        val query = DownloadManager.Query().setFilterById(downloadId)
        var cursor: Cursor? = null
        
        try {
            cursor = manager.query(query)
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                
                // Failed or other statuses leave success false; only a successful download is
                // moved to the gallery.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    val uriString = cursor.getString(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                    )
                    val uri = Uri.parse(uriString)
                    
                    // 保存到系统相册
                    MediaStoreHelper.saveToGallery(context, uri)
                    
                    // 删除临时文件
                    try {
                        // Deleting the downloaded copy after handing it to the gallery keeps
                        // Downloads/QuickFloat from accumulating files; any error from the delete
                        // is ignored.
                        File(uri.path ?: "").let {
                            if (it.exists()) it.delete()
                        }
                    } catch (e: Exception) {
                        // 忽略删除错误
                    }
                    
                    success = true
                }
            }
        } catch (e: Exception) {
            Log.e("DownloadHelper", "下载完成处理异常", e)
        } finally {
            cursor?.close()
        }
        
        // The listener is called after the cursor is closed, whether the download succeeded or
        // failed.
        listener?.onDownloadComplete(downloadId, success)
        
        // 如果没有活动下载了，清理资源
        if (activeDownloads.isEmpty()) {
            // Teardown happens only after the last active download completes.
            unregisterReceiver()
            stopProgressPolling()
        }
    }
    
    /**
     * 注销广播接收器
     */
    private fun unregisterReceiver() {
        // Unregister errors are logged, and the field is cleared anyway so later calls see no
        // receiver.
        downloadCompleteReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            downloadCompleteReceiver = null
        }
    }
    
    /**
     * 清理资源
     * 应该在不再使用时调用此方法
     */
    fun cleanup() {
        // After the set is cleared, late completion broadcasts no longer match any id.
        stopProgressPolling()
        unregisterReceiver()
        activeDownloads.clear()
    }
    
    /**
     * 清理文件名中的特殊字符
     */
    private fun sanitizeFileName(fileName: String): String {
        // Example: "a/b:c\n.mp4" becomes "a/b:c .mp4", then "a_b_c .mp4", and whitespace
        // collapsing leaves it unchanged.
        var safe = fileName
        safe = safe.replace(Regex("[\\r\\n\\t]"), " ")
        safe = safe.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        safe = safe.replace(Regex("\\s+"), " ").trim()
        
        // For names over 100 characters, the extension after the last dot is kept and the base is
        // cut to 90 characters. A 120-character name ending in ".mp4" becomes 94 characters. A
        // name with no dot is cut to 100.
        if (safe.length > 100) {
            val ext = safe.substringAfterLast(".", "")
            val base = safe.substringBeforeLast(".")
            safe = if (ext.isNotEmpty()) {
                base.take(90) + "." + ext
            } else {
                safe.take(100)
            }
        }
        
        // A name that ends up empty or is only an extension gets a timestamped fallback.
        if (safe.isEmpty() || safe == ".mp4") {
            safe = "video_${System.currentTimeMillis()}.mp4"
        }
        
        return safe
    }
}
