package org.fmod;

import android.content.Context;

/**
 * Stand-in for the audio engine's start and stop; the effects themselves are the app's FMODUtils.
 */
public class FMOD {

    /**
     * Keeps no context, unlike FMOD.
     */
    public static void init(Context context) {
    }

    public static void close() {
    }
}
