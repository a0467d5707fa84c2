// Stand-in helper for the Android-Permissions library (not served here): a transparent
// Activity that requests the permissions Permissions.check found missing, then closes and
// calls the handler's onGranted or onDenied.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            requestPermissions(permissions.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> requested = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < requested.size(); i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(requested.get(i));
            }
        }
        PermissionHandler h = handler;
        handler = null;
        finish();
        if (h == null) {
            return;
        }
        if (denied.isEmpty()) {
            h.onGranted();
        } else {
            // Every refusal lands in onDenied here; the library tells permanently refused
            // permissions apart and reports them through onBlocked instead.
            h.onDenied(this, denied);
        }
    }
}
