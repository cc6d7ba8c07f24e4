/*
 * Keeps one okdownload task per URL and hands every task to a single shared listener, so start,
 * stop, resume, retry and remove from the JS side all act on the same task object. start must run
 * first for a URL, because it registers the entity with the listener and builds the task. The
 * other methods look the task up by URL and do nothing when none is found. Every public method
 * swallows exceptions, so results reach JS only through the listener's events.
 */
package com.utils.download;

import android.os.Environment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadHelper {
    /**
     * Every file goes to this one folder under external storage, and the file name comes from the
     * entity rather than from the server response.
     */
    private static String PARENT_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/elnoro/cache/download";
    /**
     * Grows by one entry for each new URL passed to start; no method here removes entries, not
     * even remove.
     */
    private ArrayList<DownloadTask> downloadTasks;
    private DownloadListener downloadListener;

    public DownloadHelper(ReactApplicationContext context) {
        downloadTasks = new ArrayList<>();
        downloadListener = new DownloadListener(context);
    }

    /**
     * Linear scan with an exact string match on the URL; returns the first match or null.
     */
    private DownloadTask getDownloadTaskByUrl(String url) {
        for (DownloadTask downloadTask : downloadTasks) {
            if (downloadTask.getUrl().equals(url)) {
                return downloadTask;
            }
        }
        return null;
    }


    public void start(ArrayList<DownloadEntity> tasks) {
        try {
            // The folder is made before any task runs: two tasks making it at once can fail
            // with "Create parent folder failed".
            new File(PARENT_FILE_PATH).mkdirs();
            for (DownloadEntity task : tasks) {
                DownloadTask downloadTask = getDownloadTaskByUrl(task.getUrl());

                // A URL seen before reuses its existing task, so a second start for the same URL
                // neither registers a second entity nor builds a second task; it only enqueues
                // again.
                if (downloadTask == null) {
                    // Registered before the task is enqueued, so the listener can find the entity
                    // by URL as soon as callbacks arrive.
                    downloadListener.addDownloadEntity(task);
                    // 构造下载任务
                    downloadTask =
                            new DownloadTask.Builder(task.getUrl(), new File(PARENT_FILE_PATH))
                                    .setFilename(task.getFileName())
                                    .setFilenameFromResponse(false)
                                    // do re-download even if the task has already been completed in the
                                    // past.
                                    .setPassIfAlreadyCompleted(false)
                                    .setConnectionCount(1)
                                    .setPreAllocateLength(false)
                                    // the minimal interval millisecond for callback progress
                                    .setMinIntervalMillisCallbackProcess(1000)
                                    .setWifiRequired(false)
                                    .setAutoCallbackToUIThread(true)
                                    .setHeaderMapFields(new HashMap<>())
                                    .setPriority(0)
                                    .setReadBufferSize(4096)
                                    .setFlushBufferSize(16384)
                                    .setSyncBufferSize(65536)
                                    .setSyncBufferIntervalMillis(2000)
                                    .build();
                    downloadTask.setTag(task.getFileName());
                    downloadTasks.add(downloadTask);
                }
                // Callbacks for this task go to the shared listener and are posted to the UI
                // thread, because setAutoCallbackToUIThread is true.
                downloadTask.enqueue(downloadListener);
            }
        } catch (Exception e) {
        }
    }

    public void remove(String url) {
        try {
            DownloadTask downloadTask = getDownloadTaskByUrl(url);
            if (downloadTask != null) {
                // Drops the stored breakpoint info for this task's id, so later resume or retry
                // calls lose the saved progress for continuing; the task is neither cancelled nor
                // taken out of the list.
                OkDownload.with().breakpointStore().remove(downloadTask.getId());
            }
        } catch (Exception e) {
        }
    }

    public void stop(String url) {
        try {
            DownloadTask downloadTask = getDownloadTaskByUrl(url);
            if (downloadTask != null) {
                // Cancelling ends the task with cause CANCELED, which the listener reports to JS
                // as taskStop.
                downloadTask.cancel();
            }
        } catch (Exception e) {
        }
    }

    public void resume(String url) {
        try {
            DownloadTask downloadTask = getDownloadTaskByUrl(url);
            if (downloadTask != null) {
                downloadTask.enqueue(downloadListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as resume: the existing task is enqueued again with the same listener.
     */
    public void retry(String url) {
        try {
            DownloadTask downloadTask = getDownloadTaskByUrl(url);
            if (downloadTask != null) {
                downloadTask.enqueue(downloadListener);
            }
        } catch (Exception e) {
        }
    }
}
