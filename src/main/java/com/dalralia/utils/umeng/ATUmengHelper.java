/*
 * Holds static wrappers around Umeng initialization and MobclickAgent event and lifecycle
 * reporting. Initialization uses double-checked locking on a volatile flag, so it completes at
 * most once per process. A failed attempt leaves the flag false, so a later call retries. The
 * channel is resolved from manifest meta-data just before init and stored in a static field. Event
 * parameters from React Native are flattened into a string map.
 */
package com.dalralia.utils.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class ATUmengHelper {

    private static final String TAG = "ATUmengHelper";

    /**
     * Passed as the app key to every init call; nothing in this class changes it.
     */
    private static String appKey = "YOUR_UMENG_APP_KEY";
    
    /**
     * Holds "official" until initSdkIfNeeded overwrites it with the resolved channel.
     */
    private static String channel = "official";

    /** 友盟 init 串行化，避免多线程并发导致重复 init */
    private static final Object INIT_LOCK = new Object();
    /**
     * volatile so that the unlocked first check sees a write made under the lock by another
     * thread.
     */
    private static volatile boolean sSdkFullyInitialized = false;

    /** 与 {@link #initSdkIfNeeded} 中 {@link UMConfigure#init} 的第三个参数一致，非 null、非空；优先 manifest {@code UMENG_CHANNEL}，无则 {@code official}。 */
    public static String resolveUmengChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            if (appInfo.metaData != null) {
                String metaChannel = appInfo.metaData.getString("UMENG_CHANNEL");
                if (metaChannel != null && !metaChannel.isEmpty()) {
                    return metaChannel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取渠道信息失败: " + e.getMessage());
        }
        // Reached when the entry is missing, empty, not stored as a string (Bundle.getString then
        // returns null) or the package lookup failed.
        return "official";
    }

    /**
     * 友盟 U-App SDK 初始化（全进程仅完整执行一次；多线程安全）
     */
    public static void initSdkIfNeeded(Context context) {
        // This fast path skips the lock once initialization has completed.
        if (sSdkFullyInitialized) {
            Log.d(TAG, "友盟 SDK 已初始化，跳过重复调用");
            return;
        }
        synchronized (INIT_LOCK) {
            // Checked again under the lock, because another thread may have finished init while
            // this one was waiting.
            if (sSdkFullyInitialized) {
                return;
            }
            try {
                // All SDK calls below use the application context rather than the context that was
                // passed in.
                Context appContext = context.getApplicationContext();

                // 标记用户已同意隐私政策（必须在 init 之前）
                UMConfigure.submitPolicyGrantResult(appContext, true);

                // 必须与 UMConfigure.init(..., channel, ...) 一致
                channel = resolveUmengChannel(appContext);

                UMConfigure.init(
                        appContext,
                        appKey,
                        channel,
                        UMConfigure.DEVICE_TYPE_PHONE,
                        null
                );
                // 开启加密传输
                UMConfigure.setEncryptEnabled(true);
                // The flag is set only after init and encryption setup have returned without
                // throwing. An exception leaves it false, so the next call repeats the whole
                // sequence, including the policy grant.
                sSdkFullyInitialized = true;
                Log.d(TAG, "友盟 SDK 初始化成功, Channel: " + channel);
            } catch (Exception e) {
                Log.e(TAG, "友盟 SDK 初始化失败: " + e.getMessage());
            }
        }
    }

    /**
     * 供无 RN 上下文的场景可选调用，等价于 initSdkIfNeeded。
     * RN 内请使用 NativeModules.ATRNUmeng.register()。
     */
    public static void init(Context context) {
        initSdkIfNeeded(context);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * There is no null check or init check here; the React Native module filters out null and
     * empty names before calling.
     */
    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
        Log.d(TAG, "上报事件: " + event);
    }

    public static void onEventWithMap(Context context, String event, ReadableMap params) {
        Map<String, String> paramsMap = new HashMap<>();
        // Values are converted with toString, so a JavaScript number 3 arrives as a Double and is
        // sent as "3.0", and nested maps or arrays are sent as their Java string form.
        for (Map.Entry<String, Object> entry : params.toHashMap().entrySet()) {
            if (entry.getValue() != null) {
                paramsMap.put(entry.getKey(), entry.getValue().toString());
            } else {
                // A null value becomes an empty string, so the key still appears in the report.
                paramsMap.put(entry.getKey(), "");
            }
        }
        MobclickAgent.onEvent(context, event, paramsMap);
        Log.d(TAG, "上报事件: " + event + ", 参数: " + paramsMap);
    }

    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    
}
