/*
 * Turns okdownload callbacks into "lm_download_event" events for the React Native JS side. It
 * holds the entities that DownloadHelper.start registers, stores each one's total size when the
 * task info is ready, and uses that size to work out the progress percent. A task normally reports
 * taskConnect after a response, taskPre once sizes are known, then taskRunning events, then
 * taskStop, taskComplete or taskError. Every value in an event map is sent as a string.
 */
package com.utils.download;

import android.util.Log;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadListener extends DownloadListener4WithSpeed {
    /**
     * Looked up by URL; each entry is added by addDownloadEntity before its task is enqueued.
     */
    private ArrayList<DownloadEntity> downloadEntities;
    // 上下文
    private ReactApplicationContext mContext;

    public DownloadListener(ReactApplicationContext mContext) {
        super();
        downloadEntities = new ArrayList<>();
        this.mContext = mContext;
    }

    public void addDownloadEntity(DownloadEntity downloadEntity) {
        downloadEntities.add(downloadEntity);
    }

    /**
     * Returns the first entity whose URL equals the argument, or null.
     */
    private DownloadEntity getDownloadEntity(String url) {
        for (DownloadEntity downloadEntity : downloadEntities) {
            if (downloadEntity.getUrl().equals(url)) {
                return downloadEntity;
            }
        }
        return null;
    }


    /**
     * Passing null for offset, speed or contentType leaves that key out of the event; the other
     * keys are set on every event.
     */
    private void sendJsEvent(
            DownloadTask task,
            String type,
            Long offset,
            String speed,
            String contentType
    ) {
        WritableNativeMap params = new WritableNativeMap();
        // Needs an entity registered for this URL; the size is whatever infoReady last stored on
        // it.
        long totalSize = getDownloadEntity(task.getUrl()).getTotalSize();

        params.putString("type", type);
        params.putString("fileSize", totalSize + "");
        params.putString("url", task.getUrl());
        params.putString("uri", task.getUri().toString());
        params.putString("fileName", task.getFilename());

        if (offset != null) {
            // The cast to float keeps fractions, so an offset of 250 with a totalSize of 1000
            // gives "25.0".
            params.putString("percent", ((float) offset / totalSize * 100) + "");
        }
        if (speed != null) {
            params.putString("speed", speed);
        }
        if (contentType != null) {
            params.putString("contentType", contentType);
        }

        // With no context, the event is built but not emitted.
        if (mContext != null) {
            mContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("lm_download_event", params);
        }

    }

    /**
     * Only logs; JS receives no event when the task starts.
     */
    @Override
    public void taskStart(DownloadTask task) {
        // 任务开始
        Log.i("bqt", "【1、taskStart】");
    }

    /**
     * No event for each connection start, and the block-level callbacks below stay empty as well.
     */
    @Override
    public void connectStart(
            DownloadTask task,
            int blockIndex,
            Map<String, List<String>> requestHeaderFields) {
            
    }

    @Override
    public void connectEnd(
            DownloadTask task,
            int blockIndex,
            int responseCode,
            Map<String, List<String>> responseHeaderFields) {
        // 返回 Content-Type
        List<String> contentType = responseHeaderFields.get("Content-Type");
        // The header value is a List, so JS receives its toString form with brackets, for example
        // "[video/mp4]".
        sendJsEvent(task, "taskConnect", null, null, contentType != null ? contentType.toString() : null);
    }

    @Override
    public void infoReady(
            DownloadTask task,
            BreakpointInfo info,
            boolean fromBreakpoint,
            Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        // 任务准备
        long totalLength = info.getTotalLength();
        // The size is stored before taskPre is sent, so this event and every later percent use the
        // new total.
        DownloadEntity downloadEntity = getDownloadEntity(task.getUrl());
        if (downloadEntity != null) {
            downloadEntity.setTotalSize(totalLength);
        }
        sendJsEvent(task, "taskPre", null, null, null);
    }

    @Override
    public void progressBlock(
            DownloadTask task,
            int blockIndex,
            long currentBlockOffset,
            SpeedCalculator blockSpeed) {
            
    }

    @Override
    public void progress(
            DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
        // 任务实时进度
        sendJsEvent(task, "taskRunning", currentOffset, taskSpeed.speed(), null);
    }

    @Override
    public void blockEnd(
            DownloadTask task,
            int blockIndex,
            BlockInfo info,
            SpeedCalculator blockSpeed) {
            
    }

    /**
     * CANCELED, COMPLETED and ERROR (a network or file error) send an event. Other end causes send
     * nothing to JS.
     */
    @Override
    public void taskEnd(
            DownloadTask task,
            EndCause cause,
            Exception realCause,
            SpeedCalculator taskSpeed) {
        // 任务结束
        if (cause.name().equals("CANCELED")) {
            sendJsEvent(task, "taskStop", null, null, null);
        } else if (cause.name().equals("COMPLETED")) {
            sendJsEvent(task, "taskComplete", null, null, null);
        } else if (cause.name().equals("ERROR")) {
            sendJsEvent(task, "taskError", null, null, null);
        }
    }
}
