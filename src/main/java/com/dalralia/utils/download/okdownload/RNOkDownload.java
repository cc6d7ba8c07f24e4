/*
 * React Native module "RNOkDownload" that passes JS calls to OkDownloadManager. register must be
 * called before start, since it sets the folder and the listener that every task uses. start turns
 * a JS option map into DownloadOptions and resolves with the task id as a string. pause, resume
 * and remove parse that string back to an int.
 */
package com.dalralia.utils.download.okdownload;

import com.dalralia.utils.download.DownloadOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class RNOkDownload  extends ReactContextBaseJavaModule {
    /**
     * Kept so that register can pass the context on to the manager's listener.
     */
    private ReactApplicationContext mContext;

    public RNOkDownload(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNOkDownload";
    }

    @ReactMethod
    public void register(String path) {
        OkDownloadManager.shared().init(mContext,path);
    }

    @ReactMethod
    public void start(ReadableMap option,Promise promise) {
        String url = option.getString("url");
        String uid = option.getString("uid");
        String fileName = option.getString("fileName");

        Map<String, String> headersMap = null;
        // Headers are copied only when the key is present and not null. Values are read with
        // getString, so JS must send them as strings.
        if (option.hasKey("headers") && !option.isNull("headers")) {
            ReadableMap headers = option.getMap("headers");
            headersMap = new HashMap<>();
            ReadableMapKeySetIterator iterator = headers.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                headersMap.put(key, headers.getString(key));
            }
        }

        long taskId = OkDownloadManager.shared().start(new DownloadOptions(uid, url, fileName, headersMap));

        WritableMap writableMap = Arguments.createMap();
        // Sent as a string, so 7 becomes "7", for JS to pass back unchanged to pause, resume or
        // remove.
        writableMap.putString("taskId", "" + taskId);
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void pause( @Nullable String taskId) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric input, so the
        // @Nullable id must still hold a number.
        OkDownloadManager.shared().pause(Integer.parseInt(taskId));
    }

    @ReactMethod
    public void resume( @Nullable String taskId) {
        OkDownloadManager.shared().resume(Integer.parseInt(taskId));
    }

    @ReactMethod
    public void remove(@Nullable String taskId) {
        OkDownloadManager.shared().remove(Integer.parseInt(taskId));
    }

}
