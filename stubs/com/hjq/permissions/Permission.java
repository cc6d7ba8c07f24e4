// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): the permission names the app uses.
package com.hjq.permissions;

public final class Permission {
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
