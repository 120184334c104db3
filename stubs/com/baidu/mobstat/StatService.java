package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics service: it sends nothing.
 */
public class StatService {

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }
}
