package com.github.dfqin.grantor;

import android.support.annotation.NonNull;

/**
 * Stand-in for the permission library's answer callback.
 */
public interface PermissionListener {
    void permissionGranted(@NonNull String[] permission);

    void permissionDenied(@NonNull String[] permission);
}
