// Stand-in for the permissions library's PermissionHandler (com.nabinbhandari.android:permissions,
// not served by the registries): the callback that Permissions.check reports to.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {
    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
