/*
 * Small replacement for XXPermissions (not served by a registry): the answer to a request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** allGranted: every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** never: the system will not ask again for at least one of them. */
    void onDenied(List<String> permissions, boolean never);
}
