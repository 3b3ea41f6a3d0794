// Part of the working replacement for TedPermission (com.gun0912.tedpermission), which no package
// registry serves: the answer to a permission check.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
