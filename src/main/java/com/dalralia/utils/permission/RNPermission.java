/*
 * Offers React Native methods for checking runtime permissions, checking and requesting the
 * overlay permission, and opening the app's settings. Each array-based method copies the
 * ReadableArray into a List and hands it to PermissionCompat, always checking against the
 * application context. The current Activity only gates these methods, and each one handles its
 * absence differently: checkPermissions rejects, isPermissionsGranted resolves false and
 * getDeniedPermissions resolves an empty array. Overlay requests cannot report the user's choice,
 * so they resolve as soon as settings open.
 */
package com.dalralia.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.ArrayList;
import java.util.List;

public class RNPermission extends ReactContextBaseJavaModule {
    /**
     * Held both to look up the current Activity and as the Context for permission checks and for
     * starting settings activities.
     */
    protected ReactApplicationContext mContext;

    public RNPermission(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return "RNPermission";
    }

    @ReactMethod
    public void checkPermissions(final ReadableArray permissions, final Promise promise) {
        // Without an Activity this rejects with "NO_ACTIVITY" instead of answering, unlike the two
        // methods below.
        if (mContext.getCurrentActivity() == null) {
            promise.reject("NO_ACTIVITY", "当前页面未就绪，无法申请权限");
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            permissionList.add(permissions.getString(i));
        }
        // An empty array resolves true, because no listed permission is missing.
        promise.resolve(PermissionCompat.hasAllPermissions(mContext, permissionList));
    }

    @ReactMethod
    public void isPermissionsGranted(final ReadableArray permissions, final Promise promise) {
        Activity activity = mContext.getCurrentActivity();
        if (activity == null) {
            // A missing Activity is reported as "not granted" rather than as an error.
            promise.resolve(false);
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            permissionList.add(permissions.getString(i));
        }
        promise.resolve(PermissionCompat.hasAllPermissions(mContext, permissionList));
    }

    @ReactMethod
    public void getDeniedPermissions(final ReadableArray permissions, final Promise promise) {
        Activity activity = mContext.getCurrentActivity();
        if (activity == null) {
            // Without an Activity the same empty array is returned as when nothing is denied, so
            // callers cannot tell the two cases apart.
            promise.resolve(new WritableNativeArray());
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            permissionList.add(permissions.getString(i));
        }
        WritableArray deniedArray = new WritableNativeArray();
        List<String> deniedPermissions = PermissionCompat.getDeniedPermissions(mContext, permissionList);
        for (String permission : deniedPermissions) {
            deniedArray.pushString(permission);
        }
        promise.resolve(deniedArray);
    }

    @ReactMethod
    public void checkFloatWindowPermission(final Promise promise) {
        // The result comes from Settings.canDrawOverlays; if that call throws, the answer is
        // false.
        promise.resolve(PermissionCompat.hasOverlayPermission(mContext));
    }

    @ReactMethod
    public void requestFloatWindowPermission(final Promise promise) {
        if (PermissionCompat.hasOverlayPermission(mContext)) {
            promise.resolve(true);
            return;
        }

        try {
            PermissionCompat.openOverlayPermissionSettings(mContext);
            // false means only that the settings page was opened; the caller must call
            // checkFloatWindowPermission again after the user returns.
            promise.resolve(false);
        } catch (Exception e) {
            promise.reject("ERROR", "无法打开悬浮窗设置页面: " + e.getMessage());
        }
    }

    @ReactMethod
    public void openAppSettings() {
        try {
            openAppSettingsInternal(mContext);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @ReactMethod
    public void getAndroidVersion(final Promise promise) {
        // The API level as an integer, for example 33 on Android 13.
        promise.resolve(Build.VERSION.SDK_INT);
    }

    private void openAppSettingsInternal(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
