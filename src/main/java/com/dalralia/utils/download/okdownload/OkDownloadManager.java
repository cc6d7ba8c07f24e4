/*
 * Keeps one shared OkDownload setup that starts, pauses, resumes and removes downloads for the JS
 * module. init must run first: it sets the target folder, creates the single listener that every
 * task reports to, and allows up to 10 tasks to run at once. Each started task is kept in a list,
 * and its options are stored by task id, so resume can rebuild a matching task and remove can
 * forget both. Pausing cancels the running task but keeps its entries, which is what lets resume
 * find them.
 */
package com.dalralia.utils.download.okdownload;

import com.dalralia.utils.download.DownloadOptions;
import com.facebook.react.bridge.ReactApplicationContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OkDownloadManager {
    private static final OkDownloadManager instance = new OkDownloadManager();

    private ReactApplicationContext mContext;
    private OkDownloadListener downloadListener;
    private String path = "";
    /**
     * Tasks searched by id in getTaskByTaskId.
     */
    private ArrayList<DownloadTask> taskList = new ArrayList<>();
    /**
     * Options by task id. An entry stays after pause and is the only input resume needs.
     */
    private Map<Integer, DownloadOptions> taskOptionsMap = new HashMap<>();


    public static OkDownloadManager shared() {
        return instance;
    }

    public void init(ReactApplicationContext reactApplicationContext, String path) {
        this.mContext = reactApplicationContext;
        this.path = path;
        this.downloadListener = new OkDownloadListener(reactApplicationContext);
        DownloadDispatcher.setMaxParallelRunningCount(10);
    }

    /**
     * Returns OkDownload's task id, which RNOkDownload sends to JS as a string.
     */
    public long start(DownloadOptions downloadOptions) {
        // path is the parent directory. The file name is always taken from the options, never from
        // the response. The folder is made here: two tasks making it at once can fail with
        // "Create parent folder failed".
        File file = new File(this.path);
        file.mkdirs();
        DownloadTask.Builder builder = new DownloadTask.Builder(downloadOptions.getUrl(), file);
        // One connection, no preallocation, and progress callbacks at most every 2000 ms on the UI
        // thread. setPassIfAlreadyCompleted(false) downloads a finished file again instead of
        // skipping it. Buffers are 40 KB for reads, 160 KB for flushes and 640 KB for syncs, with
        // a sync every 2000 ms.
        builder.setFilename(downloadOptions.getFileName())
                .setFilenameFromResponse(false)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(2000)
                .setWifiRequired(false)
                .setAutoCallbackToUIThread(true)
                .setPriority(0)
                //   下载缓存设置
                .setReadBufferSize(1024 * 40)
                .setFlushBufferSize(1024 * 160)
                .setSyncBufferSize(1024 * 640)
                .setSyncBufferIntervalMillis(2000);

        Map<String, String> headers = downloadOptions.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        DownloadTask task = builder.build();
        // The uid becomes the tag that OkDownloadListener puts in every event.
        task.setTag(downloadOptions.getUid());
        task.enqueue(this.downloadListener);

        this.taskList.add(task);

        this.taskOptionsMap.put(task.getId(), downloadOptions);

        return task.getId();
    }

    /**
     * Cancelling leaves the task in taskList and its options in taskOptionsMap; an unknown id does
     * nothing.
     */
    public void pause(int taskId) {
        DownloadTask task = this.getTaskByTaskId(taskId);
        if (task == null) return;
        task.cancel();
    }

    /**
     * Only the stored options matter: without them nothing happens, even if a task with this id is
     * still listed. A new task with the same URL, folder, file name, headers and settings as start
     * is built and enqueued, and the old task object is dropped from the list.
     */
    public void resume(int taskId) {
        DownloadOptions downloadOptions = this.taskOptionsMap.get(taskId);
        if (downloadOptions == null) {
            return;
        }

        DownloadTask _task = this.getTaskByTaskId(taskId);
        if (_task != null) {
            this.taskList.remove(_task);
        }

        File file = new File(this.path);
        DownloadTask.Builder builder = new DownloadTask.Builder(downloadOptions.getUrl(), file);
        builder.setFilename(downloadOptions.getFileName())
                .setFilenameFromResponse(false)
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(2000)
                .setWifiRequired(false)
                .setAutoCallbackToUIThread(true)
                .setPriority(0)
                //   下载缓存设置
                .setReadBufferSize(1024 * 40)
                .setFlushBufferSize(1024 * 160)
                .setSyncBufferSize(1024 * 640)
                .setSyncBufferIntervalMillis(2000);

        Map<String, String> headers = downloadOptions.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        DownloadTask newTask = builder.build();
        newTask.setTag(downloadOptions.getUid());
        newTask.enqueue(this.downloadListener);

        this.taskList.add(newTask);

        this.taskOptionsMap.put(newTask.getId(), downloadOptions);
    }

    /**
     * Cancels through the dispatcher, drops the saved breakpoint for this id, then forgets the
     * task and its options. An id missing from taskList does nothing here, even when its options
     * are still stored.
     */
    public void remove(int taskId) {

        DownloadTask task = this.getTaskByTaskId(taskId);
        if (task == null) return;
        OkDownload.with().downloadDispatcher().cancel(task);
        OkDownload.with().breakpointStore().remove(taskId);

        this.taskList.remove(task);

        this.taskOptionsMap.remove(taskId);
    }



    /**
     * Linear search that returns the first task with this id, or null.
     */
    private DownloadTask getTaskByTaskId(int taskId) {
        DownloadTask task = null;
        for (DownloadTask _task : this.taskList) {
            if (_task.getId() == taskId) {
                task = _task;
                break;
            }
        }
        return task;
    }
}
