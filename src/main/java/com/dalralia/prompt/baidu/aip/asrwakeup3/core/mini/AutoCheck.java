/*
 * Checks on a new thread that recognition can run: the record-audio and internet permissions are
 * granted, and appid, key and secret in the params are not empty. Each failure adds one line to
 * errors. When the checks finish, the thread sends MESSAGE_WHAT with this object to the handler,
 * and the receiver reads the outcome through obtainErrorMessage.
 */
package com.dalralia.prompt.baidu.aip.asrwakeup3.core.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks on a background thread what recognition needs (permissions, credentials in the
 * params) and then sends message 100 with itself as obj; obtainErrorMessage() gives the result.
 */
public class AutoCheck {
    public static final int MESSAGE_WHAT = 100;

    private final Context context;
    private final Handler handler;
    private final List<String> errors = new ArrayList<>();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        // enableOffline: there is no offline engine here, so nothing more to check.
    }

    public void checkAsr(Map<String, Object> params) {
        new Thread(() -> {
            // errors is cleared first, so a repeated check reports only its own failures.
            synchronized (AutoCheck.this) {
                errors.clear();
                checkPermission(Manifest.permission.RECORD_AUDIO);
                checkPermission(Manifest.permission.INTERNET);
                checkParam(params, "appid");
                checkParam(params, "key");
                checkParam(params, "secret");
            }
            // The message is sent after the lock is released, and it carries this object rather
            // than the text.
            Message msg = handler.obtainMessage(MESSAGE_WHAT, AutoCheck.this);
            handler.sendMessage(msg);
        }).start();
    }

    private void checkPermission(String permission) {
        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            errors.add("缺少权限：" + permission);
        }
    }

    private void checkParam(Map<String, Object> params, String name) {
        Object value = params.get(name);
        // A value counts as missing when it is null or its toString is empty, so the empty
        // defaults from AuthUtil end up here.
        if (value == null || TextUtils.isEmpty(value.toString())) {
            errors.add("缺少参数：" + name);
        }
    }

    public String obtainErrorMessage() {
        if (errors.isEmpty()) {
            return "识别检查通过";
        }
        // Gives one line per failure, in the order the checks ran.
        return TextUtils.join("\n", errors);
    }
}
