/*
 * One static check of the running Android API level, with no state.
 */
package com.tallavel.voicechanger.window.utils;

import android.os.Build;

public class VersionUtils {

    /**
     * True from Android 6.0 (API 23), where drawing over other apps needs a runtime grant.
     */
    public static boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
