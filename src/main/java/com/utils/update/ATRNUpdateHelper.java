/*
 * Exposes APK self-update steps to React Native: start a download, check whether it is running,
 * look up its id by URL, check that the file exists, validate it and install it. Each download
 * goes to a new ATUpdateHelper, and the returned DownloadManager id is remembered per URL. File
 * checks rebuild the path where the download is saved: the app's external Downloads directory plus
 * the URL's last path segment.
 */
package com.utils.update;

import android.os.Environment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.utils.common.AppUtils;

import java.io.File;
import java.util.HashMap;

public class ATRNUpdateHelper extends ReactContextBaseJavaModule {

    /**
     * Maps each started URL to its download id. It is created lazily, so null means nothing was
     * started; downloading the same URL again overwrites its id.
     */
    private HashMap<String, Long> urlAndDownloadId = null;


    public ATRNUpdateHelper(ReactApplicationContext reactContext) {
        super(reactContext);

    }


    @ReactMethod
    public void startDownloadAPK(String url, Promise promise) {
        if (null != url && url.length() > 0) {

            if (null == urlAndDownloadId) {
                urlAndDownloadId = new HashMap<>();
            }

            String appName = url.substring(url.lastIndexOf("/") + 1);
            // Each call gets its own helper, so each download has its own progress timer and
            // completion receiver.
            ATUpdateHelper helper = new ATUpdateHelper(this.getReactApplicationContext());
            long downloadId = helper.startDownloadAPK(url, appName);
            urlAndDownloadId.put(url, downloadId);

            if (null != promise) {
                // The id is sent as a string; isAPKDownloading and downIdWithUrl use the same
                // string form.
                promise.resolve("" + downloadId);
            }
        }
    }

    @ReactMethod
    public void isAPKDownloading(String downloadId, Promise promise) {

        boolean inDown = false;
        // Only ids this module started are queried; any other id reports false without asking
        // DownloadManager.
        if (null != urlAndDownloadId && urlAndDownloadId.containsValue(Long.valueOf(downloadId))) {
            inDown = ATUpdateHelper.isAPKInDownloading(this.getReactApplicationContext(), Long.parseLong(downloadId));
        }

        if (null != promise) {
            promise.resolve(inDown);
        }
    }

    @ReactMethod
    public void downIdWithUrl(String url, Promise promise) {
        // A URL never passed to startDownloadAPK resolves null instead of an id.
        if (null == urlAndDownloadId || !urlAndDownloadId.containsKey(url)) {
            promise.resolve(null);
            return;
        }
        if (null != promise) {
            long downId = urlAndDownloadId.get(url);
            promise.resolve("" + downId);
        }
    }

    @ReactMethod
    public void isAPKExist(String apkUrl, Promise promise) {
        // An empty or null URL, or a file not yet on disk, resolves false.
        if (null != apkUrl && apkUrl.length() > 0) {
            String appName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
            File file = new File(this.getReactApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName);
            if (file.exists()) {
                promise.resolve(true);
                return;
            }
        }
        promise.resolve(false);
    }

    @ReactMethod
    public void installAPK(String apkUrl, Promise promise) {
        if (null != apkUrl && apkUrl.length() > 0) {
            String appName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
            File file = new File(this.getReactApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName);
            // The installer is launched without waiting for it, so true means only that the intent
            // was started.
            ATUpdateHelper.installAPKWithPath(this.getReactApplicationContext(), file.getAbsolutePath());
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }


    @ReactMethod
    public void isAPKValid(String appname, Promise promise) {
        // Unlike the other methods, this takes the bare file name rather than the URL.
        String apkPath = new File(this.getReactApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appname).getAbsolutePath();
        promise.resolve(AppUtils.isAPKValid(this.getReactApplicationContext(), apkPath));
    }


    @Override
    public String getName() {
        return "ATRNUpdateHelper";
    }
}
