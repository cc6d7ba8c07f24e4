/*
 * Runs a pool of worker threads over a queue and a map that the caller builds and keeps.
 * startSniffer launches threadPoolSize threads, and each one loops in work, taking one queued item
 * at a time and handing it to detect, which makes the request and records any media hit. Every
 * worker and the caller share the queue and the found map, so several threads write to the map at
 * once. stopSniffer clears the running flag and interrupts the workers. A worker waiting on the
 * queue exits at once, while one inside a request finishes its current item, retries included,
 * before it checks the flag again.
 */
package com.dalralia.utils.sniffer;

import android.util.Log;

import com.dalralia.utils.sniffer.entity.DetectedVideoInfo;
import com.dalralia.utils.sniffer.entity.MediaFormat;
import com.dalralia.utils.sniffer.entity.MediaInfo;
import com.dalralia.utils.sniffer.event.NewMediaItemDetectedEvent;
import com.dalralia.utils.sniffer.util.HttpRequestUtil;
import com.dalralia.utils.sniffer.util.MediaFormatUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Worker threads take queued URLs, request each one (with the common headers and the page as
 * Referer) and, when its Content-Type is video, image or audio, put it into the found map keyed by
 * URL and post NewMediaItemDetectedEvent. A request that fails to connect is tried again up to
 * retryCountOnFail times.
 */
public class VideoSniffer {
    private static final String TAG = "VideoSniffer";
    private final LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue;
    private final SortedMap<String, MediaInfo> foundMediaInfoMap;
    private final int threadPoolSize;
    private final int retryCountOnFail;
    private final List<Thread> threads = new ArrayList<>();
    /**
     * Volatile because workers read it without holding the lock that startSniffer and stopSniffer
     * take.
     */
    private volatile boolean running = false;

    public VideoSniffer(LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue,
                        SortedMap<String, MediaInfo> foundMediaInfoMap, int threadPoolSize, int retryCountOnFail) {
        this.detectedTaskUrlQueue = detectedTaskUrlQueue;
        this.foundMediaInfoMap = foundMediaInfoMap;
        this.threadPoolSize = threadPoolSize;
        this.retryCountOnFail = retryCountOnFail;
    }

    /**
     * A second call while running starts no extra threads; a call after stopSniffer starts a fresh
     * set.
     */
    public synchronized void startSniffer() {
        if (running) {
            return;
        }
        running = true;
        for (int i = 0; i < threadPoolSize; i++) {
            Thread thread = new Thread(this::work, "VideoSniffer-" + i);
            threads.add(thread);
            thread.start();
        }
    }

    public synchronized void stopSniffer() {
        running = false;
        for (Thread thread : threads) {
            thread.interrupt();
        }
        threads.clear();
    }

    private void work() {
        while (running) {
            DetectedVideoInfo info;
            try {
                // Blocks until an item is queued; an interrupt from stopSniffer ends the thread
                // here.
                info = detectedTaskUrlQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            // attempt runs from 0 to retryCountOnFail inclusive, so retryCountOnFail 2 allows
            // three requests; only an IOException leads to another attempt, and after the last
            // failure the item is dropped.
            for (int attempt = 0; attempt <= retryCountOnFail; attempt++) {
                try {
                    detect(info);
                    break;
                } catch (IOException e) {
                    Log.w(TAG, "request failed: " + info.getUrl(), e);
                }
            }
        }
    }

    private void detect(DetectedVideoInfo info) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Headers must be set before getContentType below opens the connection, since
            // HttpURLConnection rejects request properties once connected.
            for (Map.Entry<String, String> header : HttpRequestUtil.commonHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (info.getSourcePageUrl() != null) {
                conn.setRequestProperty("Referer", info.getSourcePageUrl());
            }
            String contentType = conn.getContentType();
            // An error status or a missing Content-Type returns normally rather than throwing, so
            // such an item is not retried.
            if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST || contentType == null) {
                return;
            }
            // detectMediaFormat drops the first and last character, as of a header list's
            // toString.
            MediaFormat mediaFormat = MediaFormatUtil.detectMediaFormat(info.getUrl(), "[" + contentType + "]");
            if (mediaFormat == null) {
                return;
            }
            // A URL found again replaces its earlier entry and posts another event;
            // getContentLengthLong gives -1 when the server sends no length.
            foundMediaInfoMap.put(info.getUrl(), new MediaInfo(info.getUrl(), conn.getContentLengthLong(), 0, mediaFormat));
            EventBus.getDefault().post(new NewMediaItemDetectedEvent());
        } finally {
            conn.disconnect();
        }
    }
}
