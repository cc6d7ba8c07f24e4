/*
 * Wraps the Aria download library in one shared object that starts, pauses, resumes and cancels
 * downloads. It forwards each Aria task callback to JavaScript as an "aria_event" map with a
 * "type" and the caller's "uid". The uid goes in as Aria's extend field in start and is read back
 * from the task in every callback, which is how JS matches events to requests. The React context
 * and target folder come from register; while the context is null, events are dropped.
 */
package com.dalralia.utils.download.aria;

import android.app.Application;
import android.util.Log;

import com.dalralia.utils.download.DownloadOptions;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

/**
 * Process-wide bridge from Aria to JS. Call init with the Application before register, and
 * register before start. Aria calls back through DownloadTaskListener.
 */
public class AriaManager implements DownloadTaskListener {
    /**
     * Eager single instance returned by shared, so every field below is shared by all callers.
     */
    private static final AriaManager instance = new AriaManager();

    /**
     * Set by register; while it is null, sentEventToJS sends nothing.
     */
    private ReactApplicationContext mContext;
    /**
     * Set by init; start and pause build their requests against it.
     */
    private Application mApplication;

    private String TAG = "AriaManager";
    /**
     * Target folder from register. File paths are this value plus "/" plus the file name, so
     * "/data/dl" and "a.zip" give "/data/dl/a.zip".
     */
    private String path = "";


    public static AriaManager shared() {
        return instance;
    }

    /**
     * Must run before register and start, since both reach Aria through the Application stored
     * here.
     */
    public void init(Application application) {
        mApplication = application;
        Aria.init(application);

        // Global download settings: 10 s connect and IO timeouts (10 * 1000 ms) and two retries
        // spaced 2000 ms apart.
        Aria.get(application)
                .getDownloadConfig()
                .setConnectTimeOut(10 * 1000)
                .setIOTimeOut(10 * 1000)
                .setReTryNum(2)
                .setReTryInterval(2000);
    }

    /**
     * Stores the context and folder that later events and starts use; calling it again replaces
     * both. Registering this object with Aria routes task callbacks to the DownloadTaskListener
     * methods below.
     */
    public void register(ReactApplicationContext reactApplicationContext, String path) {
        this.mContext = reactApplicationContext;
        this.path = path;
        // init must already have run.
        Aria.download(this).register();
    }

    /**
     * Emits through React Native's device event emitter, so JS listeners on "aria_event" receive
     * the map.
     */
    protected void sentEventToJS(WritableNativeMap param) {
        if (mContext == null) {
            return;
        }
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("aria_event", param);
    }


    /**
     * Creates an Aria task and returns its id. Any exception is logged and turned into -1, which
     * RNAria passes to JS as the string "-1".
     */
    public long start(DownloadOptions downloadOptions) {
        try {
            Map<String, String> headers = downloadOptions.getHeaders();
            // An HttpOption is added only for a non-null, non-empty header map; otherwise the same
            // request is built without one.
            if(headers!=null && !headers.isEmpty()){
                HttpOption option = new HttpOption();
                option.addHeaders(headers);
                return Aria.download(mApplication)
                        .load(downloadOptions.getUrl())
                        .setFilePath(this.path + "/" + downloadOptions.getFileName())
                        .setExtendField(downloadOptions.getUid())
                        .ignoreFilePathOccupy()
                        .ignoreCheckPermissions()
                        .option(option)
                        .create();
            }

            return Aria.download(mApplication)
                    .load(downloadOptions.getUrl())
                    .setFilePath(this.path + "/" + downloadOptions.getFileName())
                    .setExtendField(downloadOptions.getUid())
                    .ignoreFilePathOccupy()
                    .ignoreCheckPermissions()
                    .create();
        } catch (Exception err) {
            Log.e(TAG, err.toString());
        }
        return -1;
    }


    /**
     * The id is the value start returned, sent back from JS as a string and parsed in RNAria.
     */
    public void pause(long taskId) {
        Log.e(TAG, "pause111  " + Long.toString(taskId));
        Aria.download(mApplication).load(taskId).ignoreCheckPermissions().stop();
    }

    public void resume(long taskId) {
        Aria.download(this).load(taskId).ignoreCheckPermissions().resume(true);
    }

    public void remove(long taskId) {
        Aria.download(this).load(taskId).ignoreCheckPermissions().cancel();
    }


    /**
     * Each callback below builds a map with "type" set to the callback name, adds "uid" from the
     * extend field when the task is non-null, and then emits it.
     */
    public void onWait(DownloadTask task) {
        Log.d(TAG, "onWait");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onWait");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

    public void onPre(DownloadTask task) {
        Log.d(TAG, "onPre");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onPre");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }


    public void onTaskPre(DownloadTask task) {
        Log.d(TAG, "onTaskPre");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onTaskPre");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

    public void onTaskResume(DownloadTask task) {
        Log.d(TAG, "onTaskResume");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onTaskResume");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

    /**
     * Also sends "fileSize" from the task, so JS learns the total length when the task starts.
     */
    public void onTaskStart(DownloadTask task) {
        Log.d(TAG, "onTaskStart");
        WritableNativeMap param = new WritableNativeMap();
        long _fileSize = task.getFileSize();

        param.putString("type", "onTaskStart");
        param.putLong("fileSize", _fileSize);

        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

    public void onTaskStop(DownloadTask task) {
        Log.d(TAG, "onTaskStop");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onTaskStop");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

    public void onTaskCancel(DownloadTask task) {
        Log.d(TAG, "onTaskCancel");
        WritableNativeMap param = new WritableNativeMap();

        param.putString("type", "onTaskCancel");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

    /**
     * The exception only reaches the log as present. JS gets the uid plus the URL and file name
     * from the download entity, with no error detail.
     */
    public void onTaskFail(DownloadTask task, Exception e) {
        Log.d(TAG, "onTaskFail");
        if (e != null) {
            Log.d(TAG, "onTaskFail----eeeeeeee");
        }
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onTaskFail");
        if (task != null) {
            param.putString("uid", task.getExtendField());
            param.putString("url", task.getDownloadEntity().getUrl());
            param.putString("fileName", task.getDownloadEntity().getFileName());
        }
        sentEventToJS(param);
    }


    public void onTaskComplete(DownloadTask task) {
        Log.d(TAG, "onTaskComplete");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onTaskComplete");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

    /**
     * "percent" carries task.getCurrentProgress() unchanged next to the total size and speed; no
     * division by fileSize happens here.
     */
    public void onTaskRunning(DownloadTask task) {
        Log.d(TAG, "onTaskRunning");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onTaskRunning");
        if (task != null) {
            param.putString("uid", task.getExtendField());
            long _fileSize = task.getFileSize();
            long _currentProgress = task.getCurrentProgress();
            long _speed = task.getSpeed();

            param.putLong("fileSize", _fileSize);
            param.putLong("percent", _currentProgress);
            param.putLong("speed", _speed);
        }
        sentEventToJS(param);
    }

    /**
     * 该方法仅在不支持断点的时候才会被调用
     */
    public void onNoSupportBreakPoint(DownloadTask task) {
        Log.d(TAG, "onNoSupportBreakPoint");
        WritableNativeMap param = new WritableNativeMap();
        param.putString("type", "onNoSupportBreakPoint");
        if (task != null) {
            param.putString("uid", task.getExtendField());
        }
        sentEventToJS(param);
    }

}
