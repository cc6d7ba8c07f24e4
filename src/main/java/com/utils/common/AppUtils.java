/*
 * Wraps one package-manager query. A missing, truncated or non-package file makes the query return
 * null, so the method returns false.
 */
package com.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * An APK is valid when the package manager can read a package from the archive.
     */
    public static boolean isAPKValid(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) != null;
    }
}
