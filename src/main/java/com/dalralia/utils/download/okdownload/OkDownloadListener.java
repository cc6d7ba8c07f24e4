/*
 * Receives OkDownload task callbacks and forwards the ones JS uses as "okdownload_event" maps.
 * Each map has a type and the uid kept as the task's tag. Connection start and end, the total
 * size, throttled progress and the end cause are sent; taskStart, per-block progress and block end
 * are only logged. OkDownloadManager creates one instance and passes it to every task it enqueues.
 */
package com.dalralia.utils.download.okdownload;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OkDownloadListener extends DownloadListener4WithSpeed {

    /**
     * A null context makes sentEventToJS drop every event.
     */
    private ReactApplicationContext mContext;
    private String TAG = "OkDownloadListener";

    public OkDownloadListener(ReactApplicationContext context) {
        this.mContext = context;
    }


    protected void sentEventToJS(WritableNativeMap param) {
        if (mContext == null) {
            return;
        }
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("okdownload_event", param);
    }

    /**
     * Returns the first value of the first header whose name matches key ignoring case, or "" when
     * no name matches or the matching list is empty or starts with null. For example,
     * "content-type" with [text/html] looked up as "Content-Type" gives "text/html". The loop
     * stops at the first matching name even when that header has no usable value.
     */
    private String getHeaderValue(Map<String, List<String>> map, String key) {
        String _value = "";
        Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String _key = entry.getKey();
            if (_key != null && key.equalsIgnoreCase(_key)) {
                List<String> list = entry.getValue();
                if (list != null && !list.isEmpty()) {
                    if (list.get(0) != null) {
                        _value = list.get(0);
                    }
                }
                break;
            }
        }
        return _value;
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        Log.d(TAG, "taskStart");

    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        Log.d(TAG, "connectStart");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "connectStart");
        // The tag is the uid set by OkDownloadManager, and the cast requires that every task was
        // tagged with a String.
        param.putString("uid", (String) task.getTag());

        sentEventToJS(param);
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        Log.d(TAG, "connectEnd");
        // mime is the response Content-Type, or "" when the server sent none.
        String mime = getHeaderValue(responseHeaderFields, "Content-Type");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "connectEnd");
        param.putString("uid", (String) task.getTag());
        param.putString("mime", mime);
        sentEventToJS(param);
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "infoReady");
        param.putString("uid", (String) task.getTag());
        // requireNonNull throws if the task has no breakpoint info yet.
        long _fileSize = Objects.requireNonNull(task.getInfo()).getTotalLength();
        param.putLong("fileSize", _fileSize);
        sentEventToJS(param);
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
        Log.d(TAG, "progressBlock");
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "progress");
        param.putString("uid", (String) task.getTag());
        long _fileSize = Objects.requireNonNull(task.getInfo()).getTotalLength();
        // Progress is a fraction of currentOffset over the total length, so 2,500 of 10,000 bytes
        // gives 0.25. A zero total gives 0, so JS never receives NaN or infinity.
        double _progress = (_fileSize == 0) ? 0 : (currentOffset / (double) _fileSize);
        // Progress callbacks arrive at most every 2000 ms, as set in OkDownloadManager, and speed
        // is read with a flush on each one.
        long _speed = taskSpeed.getBytesPerSecondAndFlush();
        param.putDouble("progress", _progress);
        param.putLong("speed", _speed);
        sentEventToJS(param);
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
        Log.d(TAG, "blockEnd");
    }

    /**
     * Sent for every ending, whether completed, canceled or failed. JS tells them apart by
     * causeName, the EndCause constant's name, and also receives url and fileName; realCause
     * reaches only the log.
     */
    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        Log.d(TAG, "taskEnd");
        if (realCause != null) {
            Log.d(TAG, "taskEnd" + realCause.getMessage());
        }
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "taskEnd");
        param.putString("uid",(String) task.getTag());

        param.putString("url",task.getUrl() );
        param.putString("fileName",task.getFilename() );
        param.putString("causeName",cause.name() );

        sentEventToJS(param);

    }

}
