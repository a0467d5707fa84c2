// Stand-in for the Android-Permissions library's PermissionHandler (not served here): what
// Permissions.check calls back once the permissions are granted or denied.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public abstract void onDenied(Context context, ArrayList<String> deniedPermissions);
}
