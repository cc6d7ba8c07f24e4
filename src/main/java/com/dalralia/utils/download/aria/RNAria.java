/*
 * React Native module "RNAria" that turns JS calls into AriaManager calls. register must come
 * before start, so that events reach JS and files go to the chosen folder. start reads url, uid,
 * fileName and optional headers from a JS map and resolves a promise with the task id as a string.
 * pause, resume and remove take that string back and parse it to a long.
 */
package com.dalralia.utils.download.aria;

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

public class RNAria extends ReactContextBaseJavaModule {

    /**
     * Kept so that register can hand the context to the shared AriaManager.
     */
    protected ReactApplicationContext reactApplicationContext;

    public RNAria(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNAria";
    }

    @ReactMethod
    public void register(String path) {
        AriaManager.shared().register(this.reactApplicationContext, path);
    }

    @ReactMethod
    public void start(ReadableMap option, Promise promise) {
        String url = option.getString("url");
        String uid = option.getString("uid");
        String fileName = option.getString("fileName");

        Map<String, String> headersMap = null;
        // Headers are copied only when the key exists and is not null. Each value is read with
        // getString, so JS must send header values as strings.
        if (option.hasKey("headers") && !option.isNull("headers")) {
            ReadableMap headers = option.getMap("headers");
            headersMap = new HashMap<>();
            ReadableMapKeySetIterator iterator = headers.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                headersMap.put(key, headers.getString(key));
            }
        }

        long taskId = AriaManager.shared().start(new DownloadOptions(uid, url, fileName, headersMap));

        WritableMap writableMap = Arguments.createMap();
        // The id goes to JS as a string, so 42 becomes "42", and "-1" signals a failed start.
        writableMap.putString("taskId", "" + taskId);
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void pause(String taskId) {
        // Long.parseLong throws NumberFormatException on a null, empty or non-numeric id.
        AriaManager.shared().pause(Long.parseLong(taskId));
    }

    @ReactMethod
    public void resume(String taskId) {
        AriaManager.shared().resume(Long.parseLong(taskId));
    }

    @ReactMethod
    public void remove(String taskId) {
        AriaManager.shared().remove(Long.parseLong(taskId));
    }
}
