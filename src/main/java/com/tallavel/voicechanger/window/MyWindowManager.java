/*
 * Builds the floating button in code, adds it as an overlay window and keeps it in a static field,
 * so removeAll and isWindowShowing work from any caller. A tap opens VoiceBagActivity as a new
 * task. createFloatWindow and removeAll both use the application context's WindowManager, so the
 * view is removed from the same manager it was added to.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallavel.voicechanger.R;
import com.tallavel.voicechanger.VoiceBagActivity;

/**
 * Holds the one floating button. It is added to the WindowManager of the application context, so
 * it stays on screen over other apps until removeAll.
 */
public class MyWindowManager {

    private static View floatView;

    public static boolean isWindowShowing() {
        return floatView != null;
    }

    public static void createFloatWindow(Context context) {
        final Context appContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        float density = appContext.getResources().getDisplayMetrics().density;
        // 12 dp in pixels: at density 3.0 this is 36 px.
        int padding = (int) (12 * density);

        TextView view = new TextView(appContext);
        view.setText("变声");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, VoiceBagActivity.class);
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android 8.0 overlays must use TYPE_APPLICATION_OVERLAY, and TYPE_PHONE serves older
        // versions. Either way, addView needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // Offsets count from the top-left corner: on a screen 1920 px tall the button sits 640 px
        // down at the left edge.
        params.y = appContext.getResources().getDisplayMetrics().heightPixels / 3;

        windowManager.addView(view, params);
        floatView = view;
    }

    public static void removeAll(Context context) {
        if (floatView != null) {
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(floatView);
            // Clearing the reference makes isWindowShowing false and turns a second call into a
            // no-op.
            floatView = null;
        }
    }
}
