// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): the answer to a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    /** never: Android will not ask again (denied with "don't ask again"). */
    void onDenied(List<String> permissions, boolean never);
}
