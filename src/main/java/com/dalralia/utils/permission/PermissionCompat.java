/*
 * Groups static checks for runtime permissions and the draw-over-other-apps permission, plus the
 * intent that opens that permission's settings page. Runtime checks compare
 * ContextCompat.checkSelfPermission against PERMISSION_GRANTED, and the list helpers apply that
 * check to each entry. The settings intent carries NEW_TASK, so it can be started from a
 * non-Activity context.
 */
package com.dalralia.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty list yields true.
     */
    public static boolean hasAllPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps input order and duplicates; an empty result means every listed permission is granted.
     */
    public static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static boolean hasOverlayPermission(Context context) {
        // Any exception from the system check is reported as not granted, never as an error.
        try {
            return Settings.canDrawOverlays(context);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static Intent buildOverlayPermissionIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed because callers such as RNPermission start this from the application
        // context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void openOverlayPermissionSettings(Context context) {
        context.startActivity(buildOverlayPermissionIntent(context));
    }
}
