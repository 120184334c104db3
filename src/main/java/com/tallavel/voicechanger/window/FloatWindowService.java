/*
 * Ties the floating button's lifetime to this service through MyWindowManager's shared view.
 */
package com.tallavel.voicechanger.window;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the floating button on screen while it runs: added on create, removed on destroy.
 */
public class FloatWindowService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service offers no interface to bind to.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyWindowManager.createFloatWindow(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyWindowManager.removeAll(getApplicationContext());
    }
}
