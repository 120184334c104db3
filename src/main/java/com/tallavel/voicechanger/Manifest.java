/*
 * Holds one custom permission name as a string constant.
 */
package com.tallavel.voicechanger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jifeng.voice.changer.permission.C2D_MESSAGE";
    }
}
