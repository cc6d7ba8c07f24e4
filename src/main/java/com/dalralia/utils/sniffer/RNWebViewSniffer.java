/*
 * Lets JavaScript feed page URLs into a background video sniffer and receive the media it finds.
 * Pending tasks go into a queue, and found media into a sorted, synchronized map; VideoSniffer
 * gets both at construction. After setup registers the module on the default EventBus, each
 * NewMediaItemDetectedEvent is handled on the main thread. Each time, the whole map is read under
 * its lock, turned into a JSON list and emitted to JavaScript. deSetup empties both collections
 * and unregisters, so setup must come first.
 */
package com.dalralia.utils.sniffer;

import android.util.Log;

import com.alibaba.fastjson2.JSON;
import com.dalralia.utils.sniffer.entity.DetectedVideoInfo;
import com.dalralia.utils.sniffer.entity.MediaInfo;
import com.dalralia.utils.sniffer.event.NewMediaItemDetectedEvent;
import com.dalralia.utils.sniffer.util.HttpRequestUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNWebViewSniffer extends ReactContextBaseJavaModule {
    /**
     * Event name that JavaScript subscribes to in order to receive the found-media list.
     */
    private static String ON_FOUND_MEDIA_EVENT_NAME = "ON_FOUND_MEDIA_EVENT_NAME";
    /**
     * This very queue instance is given to VideoSniffer, so tasks added or cleared here are the
     * ones the sniffer sees.
     */
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue = new LinkedBlockingQueue<>();
    /**
     * The TreeMap sorts entries by key, so the emitted list follows key order. The synchronized
     * wrapper locks single calls, but iteration needs the explicit lock used in the handler.
     */
    private SortedMap<String, MediaInfo> foundMediaInfoMap = Collections.synchronizedSortedMap(new TreeMap<String, MediaInfo>());
    private VideoSniffer videoSniffer = new VideoSniffer(detectedTaskUrlQueue, foundMediaInfoMap, 5, 1);

    public RNWebViewSniffer(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNWebViewSniffer";
    }

    @ReactMethod
    public void setup() {
        // Until this runs, detection events are not delivered to this module; EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @ReactMethod
    public void deSetup() {
        // Clearing before unregistering drops found media and pending tasks, so a later setup
        // starts empty.
        foundMediaInfoMap.clear();
        detectedTaskUrlQueue.clear();
        EventBus.getDefault().unregister(this);
    }

    @ReactMethod
    public void startSniffer() {
        videoSniffer.startSniffer();
    }

    @ReactMethod
    public void stopSniffer() {
        videoSniffer.stopSniffer();
    }

    @ReactMethod
    public void updateUserAgent(String userAgent) {
        // commonHeaders is static, so the new User-Agent applies process-wide, not just to this
        // module instance.
        HttpRequestUtil.commonHeaders.put("User-Agent", userAgent);
    }

    @ReactMethod
    public void startLoadNewWeb(String videoUrl, String webRefer, String webTitle) {
        // Queues the same kind of task as addUrlToQueue: the video URL with its page referrer and
        // title.
        LinkedBlockingQueue<DetectedVideoInfo> taskUrlQueue = new WeakReference<>(detectedTaskUrlQueue).get();
        if (taskUrlQueue != null) {
            taskUrlQueue.add(new DetectedVideoInfo(videoUrl, webRefer, webTitle));
        }
    }

    @ReactMethod
    public void addUrlToQueue(String videoUrl, String webRefer, String webTitle) {
        // add on this unbounded queue never blocks the calling bridge thread.
        this.detectedTaskUrlQueue.add(new DetectedVideoInfo(videoUrl, webRefer, webTitle));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMediaItemDetectedEvent(NewMediaItemDetectedEvent event) {
        // Every event resends the full list of found media, not just the newly detected item.
        final WritableMap data = Arguments.createMap();

        ArrayList<Map<String, Object>> infos  = new ArrayList<>();
        // The sniffer's threads and deSetup change the map, so it is read under its lock.
        synchronized (foundMediaInfoMap) {
            for (String key : foundMediaInfoMap.keySet()) {
                MediaInfo item = foundMediaInfoMap.get(key);
                Map<String, Object> itemData = new HashMap<>();
                itemData.put("size", item.getSize());
                itemData.put("duration", item.getDuration());
                itemData.put("source_url", item.getUrl());
                itemData.put("format", item.getMediaFormat().getFormatName());
                itemData.put("media_type", item.getMediaFormat().getMediaTypeName());
                infos.add(itemData);
            }
        }

        // The list is sent as one JSON string under "infos", so JavaScript must parse it. Each
        // entry has size, duration, source_url, format and media_type.
        String infoJsonStr = JSON.toJSONString(infos);
        data.putString("infos", infoJsonStr);
        Log.d("MainActivity", "=========>" + infoJsonStr);

        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(ON_FOUND_MEDIA_EVENT_NAME, data);
    }

    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(double id) {
    }
}
