/*
 * Stand-in for TedPermission, which is not served. See README. It asks nothing: it reads the
 * permission state the user has already given the app.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
