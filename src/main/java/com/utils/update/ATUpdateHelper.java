/*
 * Drives one APK download through Android's DownloadManager and reports on it to JavaScript.
 * startDownloadAPK enqueues the request and stores the id and target path in fields. It then
 * starts a timer that polls the download every 500 ms and registers a receiver for the
 * download-complete broadcast. Each poll reads the status row and emits a "download_event" with
 * eventType downloadProgress, downloadFinish or downloadFailed, stopping the timer on finish,
 * failure or a missing row. The static methods work on any download id or path, without instance
 * state.
 */
package com.utils.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ATUpdateHelper {


    /**
     * Used for system services, file paths, broadcast registration and the JavaScript event
     * emitter.
     */
    private ReactApplicationContext mContext;

    /**
     * Polling timer; set to null once the download finishes, fails or disappears.
     */
    private Timer progressTimer;

    /**
     * The single download this instance tracks; the poller and the receiver both filter by it, so
     * starting another download on the same instance replaces it.
     */
    private long downloadId;

    private DownloadManager downloadManager;

    private static ATUpdateHelper sInstance;

    /**
     * Target path and file name from the last start, read by installAPK.
     */
    private String pathstr;
    private String name;

    private HashMap<Long, String> downloadIdAndPath = new HashMap<>();


    public ATUpdateHelper(ReactApplicationContext context) {
        mContext = context;
    }


    /**
     * 开始下载新版本
     */
    public long startDownloadAPK(String downUrl, String apkName) {


        // The download is kept off roaming, shows a system notification while running and is
        // listed in the Downloads UI.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("下载中");
        request.setDescription("正在下载");
        request.setVisibleInDownloadsUi(true);

        // Saved in the app's external Downloads directory, where ATRNUpdateHelper later looks for
        // the file by name.
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        name = apkName;
        request.setDestinationUri(Uri.fromFile(file));

        pathstr = file.getAbsolutePath();

        // 从系统服务中获取下载请求管理器
        if (downloadManager == null) {
            // Fetched once and kept, because the poller and checkStatus query through it.
            downloadManager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
        }
        if (downloadManager != null) {
            // 获取下载请求ID
            downloadId = downloadManager.enqueue(request);
        }

        // Polling starts at once and repeats every 500 ms on the timer's own thread until
        // updateDownloadProgress cancels it.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateDownloadProgress();
            }
        }, 0, 500);

        // 通过注册监听器监听下载状态
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        return downloadId;
    }

    private void updateDownloadProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor means the download row no longer exists.
        if(cursor.moveToFirst()){

            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            // Paused and pending states match no case, so the timer keeps polling without emitting
            // anything.
            switch (status){
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，发送进度
                    long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    // Total size is not positive until the server reports it, so progress is sent
                    // only once it is known. For example, 3 MB of 12 MB sends downloaded "3145728"
                    // and total "12582912".
                    if (totalBytes > 0) {
                        long currentBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        emitProgressChangeEvent(downloadId, currentBytes, totalBytes);
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    emitDownloadFinishEvent(downloadId);

                    // Cancelling from inside run() stops further runs; the finish event has
                    // already been sent.
                    progressTimer.cancel();
                    progressTimer = null;
                    break;
                case DownloadManager.STATUS_FAILED:
                    progressTimer.cancel();
                    progressTimer = null;
                    emitDownloadFailedEvent(downloadId);
                    break;
            }
        } else {
            // The download was removed, so there is nothing left to poll.
            progressTimer.cancel();
            progressTimer = null;
        }
        // The cursor is closed on every path, including when no row is found.
        cursor.close();
    }

    private void emitProgressChangeEvent(long downloadId, long current, long total) {

        // Every value is put as a string, so JavaScript receives the byte counts and the id as
        // text.
        WritableNativeMap eventMap = new WritableNativeMap();
        eventMap.putString("eventType", "downloadProgress");
        eventMap.putString("downloaded", "" + current);
        eventMap.putString("total", "" + total);
        eventMap.putString("downloadId", "" + downloadId);
        // All three events share the "download_event" name and are told apart by eventType.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("download_event", eventMap);
    }

    private void emitDownloadFailedEvent(long downloadId) {
        WritableNativeMap eventMap = new WritableNativeMap();
        eventMap.putString("eventType", "downloadFailed");
        eventMap.putString("downloadId", "" + downloadId);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("download_event", eventMap);
    }

    private void emitDownloadFinishEvent(long downloadId) {
        WritableNativeMap eventMap = new WritableNativeMap();
        eventMap.putString("eventType", "downloadFinish");
        eventMap.putString("downloadId", "" + downloadId);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("download_event", eventMap);
    }

    // 下载完成时
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast fires for any finished download; checkStatus looks only at this
            // instance's downloadId.
            checkStatus();

        }
    };


    /**
     * Returns true only for STATUS_RUNNING; paused, pending, finished, failed or unknown ids all
     * give false. The cursor is closed on both paths.
     */
    public static boolean isAPKInDownloading(Context context, long downloadIdToQuery){

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadIdToQuery);

        DownloadManager manager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(query);
        if(cursor.moveToFirst()){
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            cursor.close();
            if(status == DownloadManager.STATUS_RUNNING){
                return true;
            }else{
                return false;
            }
        }
        cursor.close();
        return false;
    }

    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The receiver stays registered while the download is in progress and is unregistered
            // once it succeeds or fails.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    mContext.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // On failure the user also sees a short toast, alongside the downloadFailed
                    // event from the poller.
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT)
                            .show();
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
        c.close();
    }

    private void installAPK() {

        // Makes the file world-readable before handing it to the installer.
        setPermission(pathstr);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            File file = (new File(pathstr));
            Uri fileUri = FileProvider.getUriForFile(mContext, "com.dalralia.android.douyina.provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(new File(Environment.DIRECTORY_DOWNLOADS, name)), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    private void setPermission(String path) {
        File file = new File(path);
        // Passing false as ownerOnly grants read access to everyone, not just the owner.
        file.setReadable(true, false);
    }


    /**
     * Always uses FileProvider, so apkPath must lie in a directory the provider with this
     * authority shares; getUriForFile throws for other paths. NEW_TASK is needed because the
     * intent starts from an application context rather than an activity.
     */
    public static void installAPKWithPath(ReactApplicationContext ctx, String apkPath) {

        setPathPermission(apkPath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = (new File(apkPath));
        Uri fileUri = FileProvider.getUriForFile(ctx, "com.dalralia.android.douyina.provider", file);
        // setFlags replaces all flags, so the read grant is added afterwards with addFlags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

        ctx.startActivity(intent);
    }


    /**
     * Same world-readable change as setPermission, but usable without an instance.
     */
    public static void setPathPermission(String path) {
        File file = new File(path);
        file.setReadable(true, false);
    }
}
