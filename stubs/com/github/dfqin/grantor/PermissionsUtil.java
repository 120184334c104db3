package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

/**
 * Stand-in for the permission library: checks permissions for real and asks the system through
 * PermissionActivity, a transparent screen that hands the answer to the listener.
 */
public class PermissionsUtil {
    static final HashMap<String, PermissionListener> listeners = new HashMap<>();

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        requestPermission(activity, listener, permissions, false, null);
    }

    public static void requestPermission(Activity activity, PermissionListener listener, String[] permissions, boolean showTip, Object tip) {
        if (hasPermission(activity, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        String key = String.valueOf(System.nanoTime());
        listeners.put(key, listener);
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("permissions", permissions);
        activity.startActivity(intent);
    }
}
